package teldaRen;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GFrame;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GUnit;

import java.awt.Dimension;

/**
 * Main window of the rocket design tool, and the data shared by its pages.
 */
public class IHMPrincipale {

	/** Units proposed by the entries, the SI unit first */
	public static GUnit[] unitLongueur = { new GMetricUnit("m"), new GMetricUnit("cm"), new GMetricUnit("mm") };
	public static GUnit[] unitMasse = { new GMetricUnit("kg"), new GMetricUnit("g") };
	public static GUnit[] unitSurface = { new GMetricUnit("m^2"), new GMetricUnit("cm^2") };
	public static GUnit[] unitTemps = { new GMetricUnit("s") };

	/** The rocket being designed */
	public static Fusee fusee1 = new Fusee();

	/** The motor of the rocket */
	public static XMLMoteur XMLMoteur1;

	public static GFrame frame;

	/**
	 * Round a value.
	 *
	 * @param v
	 *            value
	 * @param n
	 *            number of decimals
	 * @return the rounded value
	 */
	public static double round(double v, int n) {
		double factor = Math.pow(10, n);
		return Math.round(v * factor) / factor;
	}

	/** End the program. */
	public static void quitter() {
		frame.getJFrame().dispose();
		System.exit(0);
	}

	public static void main(String[] args) throws GException {
		WidTJ widTJ = new WidTJ();
		frame = new GFrame("frame", "PEGASE", widTJ, widTJ.getBar());
		frame.setPreferredSize(new Dimension(1000, 750));
		frame.display();
	}
}
