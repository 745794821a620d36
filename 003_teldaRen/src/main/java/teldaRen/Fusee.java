package teldaRen;

import static teldaRen.IHMPrincipale.round;

/**
 * The rocket: its parachutes and the results of the stability and trajectory computations. The model works in SI
 * (m, kg, m², s); positions are measured from the nose tip.
 */
public class Fusee {

	/** Gravity (m/s²) */
	static final double G = 9.81;
	/** Air density at sea level (kg/m³) */
	static final double RHO = 1.225;

	/**
	 * A parachute. Type 1: rocket parachute, its mass is deduced from the rocket; type 2: satellite parachute, its mass
	 * is entered.
	 */
	public static class Parachute {
		int type;
		/** Opening time from take-off (s) */
		double temps = 5;
		/** 0 "Croix", 1 "Disque", 2 "A la carte" */
		int choix = 0;
		double masse;
		double dim1 = 0.8;
		double dim2 = 0.25;
		double surface;
		double cx = 1.0;
		/** Steady descent speed (m/s) */
		double vitesse;

		Parachute(int type, double masse) {
			this.type = type;
			this.masse = masse;
			refreshSurface();
			refreshVitesse();
		}

		/**
		 * Surface from the dimensions: a cross of two strips dim1 long and dim2 wide, or a disc of diameter dim1 with a
		 * central hole of diameter dim2.
		 */
		void refreshSurface() {
			switch (choix) {
			case 0:
				surface = IHMPrincipale.round(2 * dim1 * dim2 - dim2 * dim2, 3);
				break;
			case 1:
				surface = IHMPrincipale.round(Math.PI * (dim1 * dim1 - dim2 * dim2) / 4, 3);
				break;
			default:
				break;
			}
		}

		/** Steady descent speed, where the drag equals the weight. */
		void refreshVitesse() {
			vitesse = IHMPrincipale.round(Math.sqrt(2 * masse * G / (RHO * surface * cx)), 3);
		}
	}

	/** Number of rocket parachutes (1 or 2) */
	int nombreParachutes = 1;
	/** Number of satellites (0 to 3) */
	int nombreSatellites = 0;

	Parachute parafusee1 = new Parachute(1, 0);
	Parachute parafusee2 = new Parachute(1, 0);
	Parachute parasat1 = new Parachute(2, 0.1);
	Parachute parasat2 = new Parachute(2, 0.1);
	Parachute parasat3 = new Parachute(2, 0.1);
	/** Both rocket parachutes open together */
	Parachute parafusee1et2 = new Parachute(1, 0);

	// Stability inputs
	double longueurOgive = 0.15;
	/** Nose shape: 0 cone, 1 ogive, 2 parabola */
	int formeOgive = 1;
	double longueur = 1.0, diametre = 0.06;
	int nombreAilerons = 4;
	/** Root chord, tip chord, span, sweep distance of the leading edge, position of the root leading edge */
	double emplanture = 0.12, saumon = 0.06, envergure = 0.08, fleche = 0.06, xAilerons = 0.88;
	/** Position of the rear end of the motor */
	double xArriereMoteur = 1.0;

	// Trajectory inputs
	double longueurRampe = 4, angleRampe = 80, cxFusee = 0.5;

	/** Time step of the trajectory integration (s) */
	static final double DT = 0.001;

	// Stability
	/** Centre of pressure (m) */
	private double xCP;
	double elancement, cn;
	double msMin, msMax, coupleMin, coupleMax;
	double xPropuPlein, xPropuVide;
	double massePlein, masseVide, masseSansMoteur = 0.8;
	/** xCG: centre of mass without the motor */
	double xCGPlein, xCGVide, xCG = 0.55;

	// Trajectory: take-off, ramp exit, max speed, max acceleration, end of thrust, apogee, ballistic impact
	double dateDecollage, altDecollage, porteeDecollage, vitDecollage, accDecollage, assDecollage;
	double dateSortieRampe, altitudeSortieRampe, porteeSortieRampe, vitesseSortieRampe, accelSortieRampe,
			assietteSortieRampe;
	double dateVitesseMaximale, altitudeVitesseMaximale, porteeVitMax, vitesseMax, accelVitMax, assietteVitMax;
	double dateAccelerationMaximale, altitudeAccMaximale, porteeAccMax, vitAccMax, accelerationMaximale,
			assietteAccMax;
	double tempsFinProp, altitudeFdP, porteeFdP, vitFdP, accFdP, assietteFdP;
	double tempsApogee, altitudeApogee, porteeApogee, vitApogee, accApogee, assietteApogee;
	double tBalistique, altitudeImpBal, porteeBalistique, vitImpBal, accImpBal, assietteImpBal;
	/** Index 0: first opening, 1: second opening, 2: landing */
	double[] xTempsPara = new double[3], zAltitudePara = new double[3], xPorteePara = new double[3];
	double vitOuvPara, accOuvPara, assietteOuvPara;
	double dureeVol, vPara1et2;

	/** @return the centre of pressure (mm) */
	double getXCPFusee() {
		return xCP * 1000;
	}

	/**
	 * Stability by the Barrowman equations of the nose and the fins, full and empty.
	 *
	 * @param moteur
	 *            the motor
	 */
	void calculStabilite(XMLMoteur moteur) {
		elancement = longueur / diametre;
		double cnAilerons = Stab.cnAilerons(nombreAilerons, emplanture, saumon, envergure, fleche, diametre);
		cn = Stab.CN_OGIVE + cnAilerons;
		xCP = (Stab.CN_OGIVE * Stab.XCP_OGIVE[formeOgive] * longueurOgive
				+ cnAilerons * Stab.xAilerons(xAilerons, emplanture, saumon, fleche)) / cn;
		massePlein = masseSansMoteur + moteur.getMasseTotaleMoteur();
		masseVide = masseSansMoteur + moteur.getMasseaVideMoteur();
		xPropuPlein = xArriereMoteur - moteur.getLongueur() / 2;
		xPropuVide = xPropuPlein;
		xCGPlein = (masseSansMoteur * xCG + moteur.getMasseTotaleMoteur() * xPropuPlein) / massePlein;
		xCGVide = (masseSansMoteur * xCG + moteur.getMasseaVideMoteur() * xPropuVide) / masseVide;
		double msPlein = (xCP - xCGPlein) / diametre;
		double msVide = (xCP - xCGVide) / diametre;
		msMin = Math.min(msPlein, msVide);
		msMax = Math.max(msPlein, msVide);
		coupleMin = msMin * cn;
		coupleMax = msMax * cn;
	}

	/**
	 * Flight of a point mass in the vertical plane, by explicit integration: guided along the ramp, then attitude =
	 * flight-path angle; then the descent under parachute. Needs the stability (masses) and the parachute speeds.
	 *
	 * @param moteur
	 *            the motor
	 */
	void calculTrajectoire(XMLMoteur moteur) {
		double theta = Math.toRadians(angleRampe);
		// drag = k V²
		double k = 0.5 * RHO * Math.PI * diametre * diametre / 4 * cxFusee;
		double tb = moteur.getTempsCombustion();
		double t = 0, s = 0, v = 0, x = 0, z = 0, vx = 0, vz = 0;
		boolean decolle = false, rampe = true;
		// States (t, z, x, V, acceleration, attitude) at: take-off, ramp exit, max speed, max acceleration, end of
		// thrust, apogee, ballistic impact, first parachute opening
		double[][] ev = new double[8][];
		while (true) {
			double m = t < tb ? massePlein - (massePlein - masseVide) * t / tb : masseVide;
			double f = moteur.getPoussee(t);
			double ax, az, ass, a = 0;
			if (rampe) {
				decolle = decolle || f > m * G * Math.sin(theta);
				a = decolle ? (f - k * v * Math.abs(v)) / m - G * Math.sin(theta) : 0;
				ax = a * Math.cos(theta);
				az = a * Math.sin(theta);
				ass = angleRampe;
			} else {
				double fv = (f > 0 ? f / v : 0) - k * v;
				ax = fv * vx / m;
				az = fv * vz / m - G;
				ass = Math.toDegrees(Math.atan2(vz, vx));
			}
			double[] e = { round(t, 3), round(z < 0 ? 0 : z, 2), round(x, 2), round(Math.abs(v), 2),
					round(Math.hypot(ax, az), 2), round(ass, 2) };
			if (decolle && ev[0] == null)
				ev[0] = e;
			if (!rampe && ev[1] == null)
				ev[1] = e;
			// maxima of the ascent
			if (decolle && ev[5] == null && (ev[2] == null || e[3] > ev[2][3]))
				ev[2] = e;
			if (decolle && ev[5] == null && (ev[3] == null || e[4] > ev[3][4]))
				ev[3] = e;
			if (t >= tb && ev[4] == null)
				ev[4] = e;
			if (z > 0 && vz <= 0 && ev[5] == null)
				ev[5] = e;
			if (decolle && t - ev[0][0] <= parafusee1.temps)
				ev[7] = e;
			if (decolle ? z < 0 : t >= tb) {
				ev[6] = e;
				break;
			}
			if (rampe) {
				v += a * DT;
				s += v * DT;
				x = s * Math.cos(theta);
				z = s * Math.sin(theta);
				vx = v * Math.cos(theta);
				vz = v * Math.sin(theta);
				rampe = s < longueurRampe;
			} else {
				vx += ax * DT;
				vz += az * DT;
				x += vx * DT;
				z += vz * DT;
				v = Math.hypot(vx, vz);
			}
			t += DT;
		}
		for (int i = 0; i < ev.length; i++)
			if (ev[i] == null)
				ev[i] = new double[6];

		dateDecollage = ev[0][0]; altDecollage = ev[0][1]; porteeDecollage = ev[0][2];
		vitDecollage = ev[0][3]; accDecollage = ev[0][4]; assDecollage = ev[0][5];
		dateSortieRampe = ev[1][0]; altitudeSortieRampe = ev[1][1]; porteeSortieRampe = ev[1][2];
		vitesseSortieRampe = ev[1][3]; accelSortieRampe = ev[1][4]; assietteSortieRampe = ev[1][5];
		dateVitesseMaximale = ev[2][0]; altitudeVitesseMaximale = ev[2][1]; porteeVitMax = ev[2][2];
		vitesseMax = ev[2][3]; accelVitMax = ev[2][4]; assietteVitMax = ev[2][5];
		dateAccelerationMaximale = ev[3][0]; altitudeAccMaximale = ev[3][1]; porteeAccMax = ev[3][2];
		vitAccMax = ev[3][3]; accelerationMaximale = ev[3][4]; assietteAccMax = ev[3][5];
		tempsFinProp = ev[4][0]; altitudeFdP = ev[4][1]; porteeFdP = ev[4][2];
		vitFdP = ev[4][3]; accFdP = ev[4][4]; assietteFdP = ev[4][5];
		tempsApogee = ev[5][0]; altitudeApogee = ev[5][1]; porteeApogee = ev[5][2];
		vitApogee = ev[5][3]; accApogee = ev[5][4]; assietteApogee = ev[5][5];
		tBalistique = ev[6][0]; altitudeImpBal = ev[6][1]; porteeBalistique = ev[6][2];
		vitImpBal = ev[6][3]; accImpBal = ev[6][4]; assietteImpBal = ev[6][5];

		// Vertical descent at the parachute speed, under both rocket parachutes once the second one opens
		double v1 = parafusee1.vitesse;
		double tFin1 = ev[7][0] + ev[7][1] / v1;
		xTempsPara[0] = ev[7][0]; zAltitudePara[0] = ev[7][1]; xPorteePara[0] = ev[7][2];
		vitOuvPara = ev[7][3]; accOuvPara = ev[7][4]; assietteOuvPara = ev[7][5];
		xTempsPara[1] = round(Math.min(Math.max(ev[7][0], ev[0][0] + parafusee2.temps), tFin1), 3);
		zAltitudePara[1] = round(ev[7][1] - v1 * (xTempsPara[1] - ev[7][0]), 2);
		xPorteePara[1] = ev[7][2];
		zAltitudePara[2] = 0;
		xPorteePara[2] = ev[7][2];
		vPara1et2 = nombreParachutes == 2 ? parafusee1et2.vitesse : v1;
		dureeVol = round(nombreParachutes == 2 ? xTempsPara[1] + zAltitudePara[1] / vPara1et2 : tFin1, 3);
	}
}
