/*
 * Checks the motor file reader, the stability warning bounds and the trajectory of a rocket whose
 * motor cannot lift it.
 */
package teldaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Rules of the motor file, of the criteria and of the trajectory. */
public class StabTest {

	@Test
	public void motorFileGivesMassesLengthAndInterpolatedThrust() throws Exception {
		XMLMoteur moteur = new XMLMoteur(XMLMoteur.class.getResource("/moteurs/minif/Minif-180.xml").getPath());
		assertEquals("Minif-180", moteur.getNom());
		assertEquals(0.25, moteur.getMasseTotaleMoteur(), 1e-9);
		assertEquals(0.14, moteur.getMasseaVideMoteur(), 1e-9);
		assertEquals(0.18, moteur.getLongueur(), 1e-9);
		assertEquals(1.0, moteur.getTempsCombustion(), 1e-9);
		// the curve starts at (0, 0), then (0.05, 250), (0.2, 220)
		assertEquals(125, moteur.getPoussee(0.025), 1e-9);
		assertEquals(235, moteur.getPoussee(0.125), 1e-9);
		assertEquals(0, moteur.getPoussee(1.5), 0);
	}

	@Test
	public void criteriaBoundsAreStrict() {
		// A value equal to either bound gives a warning; values just inside both bounds give the
		// empty string.
		assertNotEquals("", WidStab.avertissement("MS", Stab.critMSMin, 3, Stab.critMSMin, Stab.critMSMax));
		assertNotEquals("", WidStab.avertissement("MS", 3, Stab.critMSMax, Stab.critMSMin, Stab.critMSMax));
		assertEquals("", WidStab.avertissement("MS", 1.51, 5.99, Stab.critMSMin, Stab.critMSMax));
	}

	@Test
	public void rocketTooHeavyForItsMotorStaysOnTheRamp() throws Exception {
		XMLMoteur moteur = new XMLMoteur(XMLMoteur.class.getResource("/moteurs/micro/Micro-A3.xml").getPath());
		Fusee f = new Fusee();
		f.masseSansMoteur = 5;
		f.calculStabilite(moteur);
		// The parachute mass is set to the empty mass and its speed recomputed before the
		// trajectory, which uses it.
		f.parafusee1.masse = f.masseVide;
		f.parafusee1.refreshVitesse();
		f.calculTrajectoire(moteur);
		// A 5 kg rocket on a Micro-A3 never lifts off, so take-off date, apogee and flight time
		// all stay at zero.
		assertEquals(0, f.dateDecollage, 0);
		assertEquals(0, f.altitudeApogee, 0);
		assertEquals(0, f.dureeVol, 0);
	}
}
