package fr.dordemex.genius.unit;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.main.GEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Manage units percent and other similar like per thousand manage only compatible unit between
 * themselves.
 * 
 */
public class GPercentUnit implements GUnit {

  // ============================================================
  // PRIVATE FIELDS
  // ============================================================

  /** string percent */
  private static final String PERCENT_STRING = "%";

  /** string per thousand */
  private static final String PER_THOUSAND_STRING = "‰";

  /** multiplier to convert from and to memory */
  private static final double HUNDRED_MULT = 100.;

  /** multiplier to convert from and to memory */
  private static final double THOUSAND_MULT = 1000.;

  /** valid unit names */
  private static List<String> m_validUnitName = Arrays.asList(PERCENT_STRING,
      PER_THOUSAND_STRING);

  /** the unit name */
  private String m_unitName;

  // ============================================================
  // CONSTRUCTORS
  // ============================================================

  /**
   * create an instance of a percent unit
   * 
   * @param unitName : unit name which must be a percent or per thousand unit
   */
  public GPercentUnit(final String unitName) {
    // Only "%" and "‰" are accepted; any other name throws an unchecked exception.
    if (!m_validUnitName.contains(unitName)) {
      throw new GRuntimeException(GEnvironment.trf("Invalid percent unit : %s", unitName));
    }
    this.m_unitName = unitName;
  }

  // ===========================================================
  // GETTERS
  // ===========================================================

  @Override
  public boolean isValidUnitName(final String unitName) {
    return m_validUnitName.contains(unitName);
  }

  @Override
  public boolean isCompatible(final GUnit unit) {
    // Any percent or per-thousand unit is compatible, matched by name rather than by compacted
    // name.
    return isValidUnitName(unit.getName());
  }

  @Override
  public double convertToUnit(final double value, final GUnit destUnit) throws GException {

    // Compatible units
    if (!isCompatible(destUnit)) {
      throw new GException(GEnvironment.tr("Incompatible units"));
    }

    // Convert in memory then from memory
    double newValue = value;
    if (!this.m_unitName.equals(destUnit.getName())) {
      // Goes through the plain fraction, then scales to the destination. Example: 5 "%" gives
      // 0.05, and × 1000 gives 50 "‰".
      newValue = convertToMemory(newValue);
      if (PERCENT_STRING.equals(destUnit.getName())) {
        newValue *= HUNDRED_MULT;
      }
      if (PER_THOUSAND_STRING.equals(destUnit.getName())) {
        newValue *= THOUSAND_MULT;
      }
    }
    return newValue;

  }

  /**
   * Memory holds a plain fraction: 5 "%" becomes 0.05 and 5 "‰" becomes 0.005.
   */
  @Override
  public double convertToMemory(final double value) {

    double newValue = value;
    if (PERCENT_STRING.equals(this.m_unitName)) {
      newValue /= HUNDRED_MULT;
    }
    if (PER_THOUSAND_STRING.equals(this.m_unitName)) {
      newValue /= THOUSAND_MULT;
    }
    return newValue;

  }

  /**
   * Inverse of convertToMemory: 0.05 becomes 5 "%" or 50 "‰".
   */
  @Override
  public double convertFromMemory(final double value) {

    double newValue = value;
    if (PERCENT_STRING.equals(this.m_unitName)) {
      newValue *= HUNDRED_MULT;
    }
    if (PER_THOUSAND_STRING.equals(this.m_unitName)) {
      newValue *= THOUSAND_MULT;
    }
    return newValue;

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
    // The compacted name is the unit name itself, so "%" and "‰" have different compacted names.
    return this.m_unitName;
  }

}
