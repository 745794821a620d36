package teldaRen;

/**
 * Stability criteria, and the Barrowman equations of the nose and the fins. Lengths in m, positions from the nose
 * tip.
 */
public class Stab {
	/** Criteria: a value passes strictly between its min and max */
	static final double critElancementMin = 10, critElancementMax = 35;
	static final double critCnMin = 15, critCnMax = 40;
	static final double critMSMin = 1.5, critMSMax = 6;
	static final double critCoupleMin = 40, critCoupleMax = 100;

	/** Normal force coefficient slope of the nose (/rad) */
	static final double CN_OGIVE = 2;
	/** Centre of pressure of the nose, as a fraction of its length: cone, ogive, parabola */
	static final double[] XCP_OGIVE = { 2.0 / 3, 0.466, 0.5 };

	/**
	 * Normal force coefficient slope of the fins, with the body interference factor.
	 *
	 * @param n
	 *            number of fins
	 * @param cr
	 *            root chord
	 * @param ct
	 *            tip chord
	 * @param s
	 *            span
	 * @param m
	 *            sweep distance of the leading edge
	 * @param d
	 *            body diameter
	 * @return CNα of the fins (/rad)
	 */
	static double cnAilerons(int n, double cr, double ct, double s, double m, double d) {
		double r = d / 2;
		double lf = Math.sqrt(s * s + Math.pow(m + (ct - cr) / 2, 2));
		return 4 * n * Math.pow(s / d, 2) / (1 + Math.sqrt(1 + Math.pow(2 * lf / (cr + ct), 2))) * (1 + r / (s + r));
	}

	/**
	 * Centre of pressure of the fins.
	 *
	 * @param xb
	 *            position of the root leading edge
	 * @param cr
	 *            root chord
	 * @param ct
	 *            tip chord
	 * @param m
	 *            sweep distance of the leading edge
	 * @return its position from the nose tip
	 */
	static double xAilerons(double xb, double cr, double ct, double m) {
		return xb + m * (cr + 2 * ct) / (3 * (cr + ct)) + (cr + ct - cr * ct / (cr + ct)) / 6;
	}
}
