package teldaRen;

import fr.dordemex.genius.exception.GException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A motor read from a motor file written by {@link WidTJ#formatageRASP(String, String)}: one "titre" element per
 * line of a RASP engine file. Comment lines start with ';'; the header is
 * "name diameter_mm length_mm delays propellant_kg total_kg maker"; then come "time_s thrust_N" pairs. Values are
 * kept in SI.
 */
public class XMLMoteur {
	private String nom;
	private double diametre, longueur;
	private double massePropergol, masseTotale;
	/** Thrust curve, starting at (0, 0) */
	private double[] temps, poussee;

	/**
	 * Read a motor file.
	 *
	 * @param chemin
	 *            path of the motor XML file
	 * @throws GException
	 *             if the file cannot be read
	 */
	public XMLMoteur(String chemin) throws GException {
		ArrayList<double[]> points = new ArrayList<double[]>();
		try {
			for (Object o : new SAXBuilder().build(new File(chemin)).getRootElement().getChildren("titre")) {
				String ligne = ((Element) o).getText().trim();
				if (ligne.isEmpty() || ligne.startsWith(";"))
					continue;
				String[] mots = ligne.split("\\s+");
				if (nom == null) {
					nom = mots[0];
					diametre = Double.parseDouble(mots[1]) / 1000;
					longueur = Double.parseDouble(mots[2]) / 1000;
					massePropergol = Double.parseDouble(mots[4]);
					masseTotale = Double.parseDouble(mots[5]);
				} else {
					points.add(new double[] { Double.parseDouble(mots[0]), Double.parseDouble(mots[1]) });
				}
			}
		} catch (JDOMException | IOException | RuntimeException e) {
			throw new GException("Fichier moteur illisible : " + chemin, e);
		}
		if (points.isEmpty() || points.get(0)[0] > 0)
			points.add(0, new double[] { 0, 0 });
		temps = new double[points.size()];
		poussee = new double[points.size()];
		for (int i = 0; i < points.size(); i++) {
			temps[i] = points.get(i)[0];
			poussee[i] = points.get(i)[1];
		}
	}

	public String getNom() {
		return nom;
	}

	/** @return diameter (m) */
	public double getDiametre() {
		return diametre;
	}

	/** @return length (m) */
	public double getLongueur() {
		return longueur;
	}

	/** @return total mass (kg) */
	public double getMasseTotaleMoteur() {
		return masseTotale;
	}

	/** @return mass once the propellant is burnt (kg) */
	public double getMasseaVideMoteur() {
		return masseTotale - massePropergol;
	}

	/** @return burn time: the last time of the thrust curve (s) */
	public double getTempsCombustion() {
		return temps[temps.length - 1];
	}

	/**
	 * Thrust at a time, interpolated linearly on the thrust curve; 0 outside it.
	 *
	 * @param t
	 *            time from ignition (s)
	 * @return thrust (N)
	 */
	public double getPoussee(double t) {
		for (int i = 1; i < temps.length; i++) {
			if (t >= temps[i - 1] && t <= temps[i])
				return poussee[i - 1] + (poussee[i] - poussee[i - 1]) * (t - temps[i - 1]) / (temps[i] - temps[i - 1]);
		}
		return 0;
	}
}
