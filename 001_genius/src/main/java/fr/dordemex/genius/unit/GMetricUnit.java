package fr.dordemex.genius.unit;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.exception.GUnitException;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manage unit of type meter: length, volume, square, cube... don't manage units like lm (lumen) or cd
 * (candela)...
 * 
 */
public class GMetricUnit implements GUnit {

  // ============================================================
  // PRIVATE FIELDS
  // ============================================================

  /** PI value in degree : 180 ... ;-) */
  private static final double PI_DEG = 180.;

  /** TEN */
  private static final double TEN = 10.;

  /** hour in day */
  private static final double HOURS_IN_DAY = 24.0;

  /** mult string */
  private static final String MULT_STRING = ".";

  /** div string */
  private static final String DIV_STRING = "/";

  /** radian string */
  private static final String RAD_STRING = "rad";

  /** meter string */
  private static final String METER_STRING = "m";

  /** second string */
  private static final String SECOND_STRING = "s";

  /** hour string */
  private static final String HOUR_STRING = "h";

  /** kilogram string */
  private static final String KILOGRAM_STRING = "kg";

  /** mili string */
  private static final String MILI_STRING = "m";

  /** hecto string */
  private static final String HECTO_STRING = "h";

  /** Atomic units */
  private static final String[] m_baseUnitList = {
      "g",
      RAD_STRING,
      METER_STRING,
      SECOND_STRING,
      "K",
      // Kelvin
      "A" }; // Ampere

  /** Composed units */
  private static final String[] m_composedUnitList = {
      "deg",
      // degree
      "sr",
      // steradian
      "Hz",
      // hertz
      "N",
      // newton
      "Pa",
      // pascal
      "J",
      // joule
      "W",
      // watt
      "C",
      // coulomb
      "V",
      // volt
      "F",
      // farad
      "R",
      // ohm
      "t",
      // tones
      "mn",
      // mn, to avoid interferences with meters and millimeters
      HOUR_STRING,
      // heure
      "j",
      // jour
      "d",
      // day
      "mo",
      // mois
      "a",
      // annee
      "y",
      // year
      "inch",
      // inche
      "feet",
      // foot
      "nmi",
      // mile nautique
      "hloc"
                                                               };
  // heure locale

  /** Base units combination which represent a composed unit */
  private static final String[] m_baseCombinationList = {
      RAD_STRING,
      // degree
      "m^2.m^-2",
      // steradian
      "s^-1",
      // hertz
      "kg.m.s^-2",
      // newton
      "N.m^-2",
      // pascal
      "N.m",
      // joule
      "J.s^-1",
      // watt
      "A.s",
      // coulomb
      "W.A^-1",
      // volt
      "C.V^-1",
      // farad
      "V.A^-1",
      // ohm
      KILOGRAM_STRING,
      // tones
      SECOND_STRING,
      // mn
      SECOND_STRING,
      // heure
      SECOND_STRING,
      // jour
      SECOND_STRING,
      // day
      SECOND_STRING,
      // mois
      SECOND_STRING,
      // annee
      SECOND_STRING,
      // year
      METER_STRING,
      // inche
      METER_STRING,
      // foot
      METER_STRING,
      // mile nautique
      RAD_STRING
                                                                            };
  // heure locale
  /** bi-table to link units with their combl ination and factor to convert */
  private static final double[] m_conversionFactorList = {
      StrictMath.PI / PI_DEG,
      // pi/180
      1.,
      // steradian
      1.,
      // hertz
      1.,
      // newton
      1.,
      // pascal
      1.,
      // joule
      1.,
      // watt
      1.,
      // coulomb
      1.,
      // volt
      1.,
      // farad
      1.,
      // ohm
      1000.,
      // tones
      60.,
      // mn
      3600.,
      // heure
      3600. * HOURS_IN_DAY,
      // jour
      3600. * HOURS_IN_DAY,
      // day
      3600. * HOURS_IN_DAY * 365.25 / 12,
      // mois
      3600. * HOURS_IN_DAY * 365.25,
      // annee
      3600. * HOURS_IN_DAY * 365.25,
      // year
      2.54e-2,
      // inche
      0.3048,
      // foot
      1852.,
      // mile nautique
      1. / HOURS_IN_DAY * 2 * StrictMath.PI
  };
  // heure locale

  /** Multipliers labels liste */
  private static final String[] m_multipliersLabelList = {
      "T",
      "G",
      "M",
      "k",
      HECTO_STRING,
      "da",
      "d",
      "c",
      MILI_STRING,
      "u",
      "n",
      "p"
                                                         };

  /** Multiplers labels exponent liste */
  private static final int[] m_multipliersFactorExpList = {
      12,
      9,
      6,
      3,
      2,
      1,
      -1,
      -2,
      -3,
      -6,
      -9,
      -12
  };

  /** unit recognition : REGULAR EXPRESSION */
  private static final Pattern m_unitPattern = Pattern
      .compile("((T|G|M|k|h|da|d|c|m|u|n|p)?(m|g|s|A|K|deg|rad|sr|Hz|N|Pa|J|W|C|V|F|R|t|mn|h|j|d|mo|a|y|inch|feet|nmi|hloc))(\\^((-)?[1-9]))?");

  /** Compulement pattern unit */
  private final Pattern m_composedUnitPattern = Pattern
      .compile("deg|sr|Hz|N|Pa|J|W|C|V|F|R|t|mn|h|j|d|mo|a|y|inch|feet|nmi|hloc");

  /** the unit definition */
  private final Unit m_unitDef;

  /** the unit name taken from constructor */
  private final String m_unitName;

  /** the compacted unit name constructed from **m_unitDef** */
  private String m_unitCompactName;

  /**
   * A Unit definition
   */
  private static class Unit {

    /** array of powers (m=meter, m^2=square meter, m^3=cubic meter) */
    private int[] m_powArray;

    /** the coefficient multiplier to convert in SI **m_expBaseTen** */
    private double m_convertFactorToSIMultip;

    /** the coeffifcient exponent (base 10) to convert in SI */
    private int m_convertFactorToSIExpBaseTen;

    /**
     * Unit by default = 1
     */
    public Unit() {
      // Powers are indexed like m_baseUnitList: g, rad, m, s, K, A. The SI factor is held as
      // multiplier × 10^exponent and starts at 1 × 10^0.
      this.m_powArray = new int[m_baseUnitList.length];
      this.m_convertFactorToSIMultip = 1.0;
      this.m_convertFactorToSIExpBaseTen = 0;
    }

    /**
     * Return the array of powers of the base units
     * 
     * @return the array of powers of the base units
     */
    public int[] getPowArray() {
      return this.m_powArray;
    }

    /**
     * Set power for current unit
     * 
     * @param rank : rank in m_powArray vector
     * @param pow : power to set
     */
    public void setPow(final int rank, final int pow) {
      this.m_powArray[rank] = pow;
    }

    /**
     * Get power for current unit
     * 
     * @param rank : rank in m_powArray vector
     * @return power corresponding to current base
     */
    public int getPow(final int rank) {
      return this.m_powArray[rank];
    }

    /**
     * Get multiplier to convert in SI
     * 
     * @return multiplier to convert in SI
     */
    public double getConvertFactorToSIMultip() {
      return this.m_convertFactorToSIMultip;
    }

    /**
     * Get exponent to convert in SI
     * 
     * @return exponent to convert in SI
     */
    public int getConvertFactorToSIExpBaseTen() {
      return this.m_convertFactorToSIExpBaseTen;
    }

    /**
     * Return multiplier multiplied by base 10 exponent to convert in SI
     * 
     * @return multiplier multiplied by base 10 exponent to convert in SI
     */
    public double getConvertFactorToSI() {
      // Example: for "km" the multiplier is 1 and the exponent 3, giving 1000.
      return this.m_convertFactorToSIMultip * StrictMath.pow(TEN, this.m_convertFactorToSIExpBaseTen);
    }

    /**
     * Update factors to convert in SI
     * 
     * @param convertFactorToSIMultip : multiplier
     * @param convertFactorToSIExpBaseTen : exponent
     */
    public void updConvertFactorToSI(final double convertFactorToSIMultip, final int convertFactorToSIExpBaseTen) {
      // Multipliers multiply and exponents add, so each token of a unit name accumulates into the
      // same factor.
      this.m_convertFactorToSIMultip *= convertFactorToSIMultip;
      this.m_convertFactorToSIExpBaseTen += convertFactorToSIExpBaseTen;
    }
  }

  // ============================================================
  // CONSTRUCTORS
  // ============================================================

  /**
   * create an instance of a unit
   * 
   * @param unitName : the unit name. Normalized unit is made of factor (eg. 'k', 'M',...) combined to
   * unit type (eg. 'm', 'g', 's'...) each of them followed with '^' and exponent. Basic operations are
   * multiplication '.' and quotient '/'; unit can be preceded by "1/"
   */
  public GMetricUnit(final String unitName) {
    this.m_unitName = unitName;
    try {
      // A name that does not parse turns into an unchecked GRuntimeException, so no instance
      // exists for an invalid name.
      this.m_unitDef = tokenize(unitName);
    } catch (final GUnitException exception) {
      throw new GRuntimeException(exception);
    }

    // Construction of compacted name
    this.m_unitCompactName = "";
    // The compact name is built only from base powers in base-list order, so different spellings
    // of the same dimension get the same name. Example: "N" gives powers g1 m1 s-2, hence
    // "kg.m/s^2".
    for (int i = 0; i < m_baseUnitList.length; i++) {
      if (this.m_unitDef.getPow(i) != 0) {
        // Construction of compacted name
        if (this.m_unitDef.getPow(i) > 0) {
          this.m_unitCompactName += MULT_STRING;
        } else {
          this.m_unitCompactName += DIV_STRING;
        }
        if (i == 0) {
          this.m_unitCompactName += KILOGRAM_STRING;
        } else {
          this.m_unitCompactName += m_baseUnitList[i];
        }
        // A power of ±1 is written without an exponent; the sign is already carried by "." or "/".
        if (StrictMath.abs(this.m_unitDef.getPow(i)) != 1) {
          this.m_unitCompactName += "^" + StrictMath.abs(this.m_unitDef.getPow(i));
        }
      }

    }
    // The leading separator is dropped when the first base power is positive.
    if (!this.m_unitCompactName.isEmpty() && this.m_unitCompactName.charAt(0) == MULT_STRING.charAt(0)) {
      this.m_unitCompactName = this.m_unitCompactName.substring(1, this.m_unitCompactName.length());
    }
    // A leading "/" means the first base power is negative, so "1" is prepended. Example: "Hz"
    // gives "/s" and then "1/s".
    if (!this.m_unitCompactName.isEmpty() && this.m_unitCompactName.charAt(0) == DIV_STRING.charAt(0)) {
      this.m_unitCompactName = '1' + this.m_unitCompactName;
    }
  }

  // ===========================================================
  // GETTERS
  // ===========================================================

  @Override
  public boolean isValidUnitName(final String unitName) {
    // An empty name is invalid without tokenizing it.
    boolean isValid = false;

    try {
      // Tokenize
      if (unitName.length() > 0) {
        tokenize(unitName);
        isValid = true;
      }
    } catch (final GUnitException exception) {
      isValid = false;
    }

    // Return result
    return isValid;
  }

  @Override
  public boolean isCompatible(final GUnit unit) {
    // Compatibility means equal base powers only; scale is ignored, so "km" and "inch" are
    // compatible.
    return this.m_unitCompactName.equals(unit.getCompactedName());
  }

  @Override
  public double convertToUnit(final double value, final GUnit destUnit) throws GException {

    // Compatible units
    if (!isCompatible(destUnit)) {
      throw new GException("Incompatible units");
    }

    double newValue = value;
    // Same name means same factor, so the value is returned unchanged. Otherwise it goes through
    // SI: 2 "h" gives 7200 in memory, and 7200 / 60 gives 120 "mn".
    if (!this.m_unitName.equals(destUnit.getName())) {
      newValue = destUnit.convertFromMemory(convertToMemory(value));
    }
    return newValue;
  }

  @Override
  public double convertToMemory(final double value) {
    // The memory value is the value expressed in SI units: value × multiplier × 10^exponent.
    return value * this.m_unitDef.getConvertFactorToSI();
  }

  @Override
  public double convertFromMemory(final double value) {
    // Inverse of convertToMemory, with the multiplier and the power of ten applied separately.
    return value / this.m_unitDef.getConvertFactorToSIMultip()
        * StrictMath.pow(TEN, -this.m_unitDef.getConvertFactorToSIExpBaseTen());
  }

  /**
   * Return the original unit name given at construction
   * 
   * @return the original unit name given at construction
   */
  @Override
  public String getName() {
    return this.m_unitName;
  }

  /**
   * Return the compacted unit name normalized from the unit definition
   * 
   * @return the compacted unit name normalized from the unit definition
   */
  @Override
  public String getCompactedName() {
    return this.m_unitCompactName;
  }

  // ===========================================================
  // PRIVATE METHODS
  // ===========================================================

  /**
   * find the last index on the searched enumerated
   * 
   * @param array : array of objects to search
   * @param element : object to be searched
   * @return index of the array of objects which corresponds to the searched enumerated
   */
  private int find(final Object[] array, final Object element) {
    int index = -1;

    // The last matching index is returned, or -1 when absent. Callers index arrays with the
    // result, so the element must be present; the unit pattern guarantees that.
    for (int i = 0; i < array.length; i++) {
      if (array[i].equals(element)) {
        index = i;
      }
    }

    return index;
  }

  /**
   * Tokenize the normalized unit as described in **m_unitName**
   * 
   * @param unitName : the unit to tokenize
   * @return the unit as an object
   * @throws GUnitException : unit exception
   */
  private Unit tokenize(final String unitName) throws GUnitException {
    String auxUnitName = unitName;

    // Remove the first inversion character which correspond to inversion.
    String splitter = MULT_STRING;
    // A leading "1/" divides by the first token. Example: "1/s" gives s^-1.
    if (auxUnitName.length() > 1 && auxUnitName.substring(0, 2).equals("1/")) {
      splitter = DIV_STRING;
      auxUnitName = auxUnitName.substring(2);
    }

    // Create unit object
    final Unit unit = new Unit();

    // Start tokenizing
    final StringTokenizer strTokToken = new StringTokenizer(auxUnitName, "./", true);
    // Separators "." and "/" come back as tokens, so the loop reads a unit token and then, at the
    // end, the separator that applies to the next unit.
    while (strTokToken.hasMoreTokens()) {
      // Pattern matching - the unit must be correct
      final Matcher match1 = m_unitPattern.matcher(strTokToken.nextToken());
      // The whole token must match: an optional prefix, a unit, and an optional "^" with a single
      // signed digit 1 to 9. "m^10" and "m^0" are rejected.
      if (!match1.matches()) {
        throw new GUnitException("Erreur unité : " + auxUnitName);
      }

      // Get the power (negated if preceded by the division string '/')
      int p = 1;
      // Group 5 is the signed exponent digit; without one the power is 1.
      if (match1.group(5) != null) {
        p = Integer.parseInt(match1.group(5));
      }
      // Only the token right after "/" is negated. Example: "m/s/s" gives m s^-2, and "1/m.s"
      // gives m^-1 s^1.
      if (DIV_STRING.equals(splitter)) {
        p = -p;
      }

      // Initialize factor and exponent in base10
      double fac = 1.;
      int expBaseTen = 0;

      // Get power and factor
      if (match1.group(2) != null) {
        // The prefix label and exponent tables are parallel, e.g. "k" maps to 3 and "u" to -6.
        expBaseTen = m_multipliersFactorExpList[find(m_multipliersLabelList, match1.group(2))];
      }

      // Is it a standard unit or not
      final Matcher match2 = this.m_composedUnitPattern.matcher(match1.group(3));
      // m_composedUnitList, m_baseCombinationList and m_conversionFactorList are parallel by index
      // and must stay aligned. A combination may name other composed units (Pa to N.m^-2 to
      // kg.m.s^-2); the recursion ends because each chain ends at base units.
      if (match2.matches()) {
        // Composed unit
        final int rang = find(m_composedUnitList, match2.group());

        // Now there is a unit definition made of base units
        final Unit unit2 = tokenize(m_baseCombinationList[rang]);

        // Update factor in SI
        fac = m_conversionFactorList[rang];

        // Power the unit times power
        unit.updConvertFactorToSI(StrictMath.pow(fac, p), expBaseTen * p);
        // The whole composed unit, prefix included, is raised to the power p. Example: "kN^2" adds
        // 10^6, and "h^-1" multiplies by 3600^-1.
        unit.updConvertFactorToSI(StrictMath.pow(unit2.getConvertFactorToSIMultip(), p),
            unit2.getConvertFactorToSIExpBaseTen() * p);

        // Update powers array
        for (int j = 0; j < unit.getPowArray().length; j++) {
          // The composed unit's base powers are added p times.
          unit.setPow(j, unit.getPow(j) + unit2.getPow(j) * p);
        }
      } else {
        // Standard unit (meter, gram, second...)

        // Update powers array
        final int u = find(m_baseUnitList, match1.group(3));
        // The base index found here selects the power slot; index 0 is the gram.
        unit.setPow(u, unit.getPow(u) + p);

        // Update factor in SI
        unit.updConvertFactorToSI(1., expBaseTen * p);

        // Gram: the SI unit is the kilogram
        if (u == 0) {
          final int trois = 3;
          // The SI mass unit is the kilogram, so a gram token also carries 10^-3 per power. "kg"
          // then nets 10^0, and "g" gives 10^-3.
          unit.updConvertFactorToSI(1., -trois * p);
        }
      }

      // Update separator, normally between number of tokens
      if (strTokToken.hasMoreTokens()) {
        // Consumes the separator so the next iteration reads a unit token and knows whether to
        // negate it.
        splitter = strTokToken.nextToken();
      }

    }
    // Returning unit
    return unit;
  }

}
