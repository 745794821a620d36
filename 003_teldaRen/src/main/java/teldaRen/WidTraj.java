/*
 * Trajectory entries of the rocket tool: each widget starts from the matching field of the shared
 * fusee1, generic() places them on the page, and lire() copies their values back into fusee1
 * before the trajectory is computed.
 */
package teldaRen;

import static teldaRen.IHMPrincipale.fusee1;
import static teldaRen.IHMPrincipale.unitLongueur;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GComboBoxWithLabel;
import fr.dordemex.genius.highLevel.GEntryReal;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GReadWrite;

/**
 * Trajectory inputs: launch ramp, drag coefficient of the rocket, numbers of rocket parachutes and of satellites.
 */
public class WidTraj extends GPanel implements GReadWrite {
	private GEntryReal boxLongueurRampe = new GEntryReal("Longueur de rampe", fusee1.longueurRampe, unitLongueur);
	/**
	 * The angle is entered in degrees with no unit list; Fusee converts it to radians itself.
	 */
	private GEntryReal boxAngleRampe = new GEntryReal("Angle de rampe (°)", fusee1.angleRampe);
	private GEntryReal boxCxFusee = new GEntryReal("Cx fusée", fusee1.cxFusee);
	/**
	 * The menu index is zero-based, so the count of 1 or 2 is stored minus one here and added back
	 * in lire().
	 */
	GComboBoxWithLabel menuNombreParachutes = new GComboBoxWithLabel("Parachutes fusée",
			fusee1.nombreParachutes - 1, new String[] { "1", "2" });
	GComboBoxWithLabel menuNombreSatellites = new GComboBoxWithLabel("Satellites", fusee1.nombreSatellites,
			new String[] { "0", "1", "2", "3" });

	public void display() throws GException {
		generic();
	}

	public void generic() throws GException {
		put(boxLongueurRampe);
		put(boxAngleRampe);
		put(boxCxFusee);
		put(menuNombreParachutes);
		put(menuNombreSatellites);
	}

	public void read() throws GException {
		generic();
	}

	public void write() throws GException {
		generic();
	}

	/** Copy the entries into the rocket. */
	void lire() {
		fusee1.longueurRampe = boxLongueurRampe.getValue();
		fusee1.angleRampe = boxAngleRampe.getValue();
		fusee1.cxFusee = boxCxFusee.getValue();
		// Index 0 gives one parachute and index 1 gives two; only a count of 2 makes the descent
		// use the combined parachute speed.
		fusee1.nombreParachutes = menuNombreParachutes.getValue() + 1;
		fusee1.nombreSatellites = menuNombreSatellites.getValue();
	}
}
