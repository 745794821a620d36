package fr.dordemex.genius.unit;

import fr.dordemex.genius.exception.GException;

/**
 * A unit of a value. The values are kept in memory in the SI unit of the same dimension.
 * Implementations provide a constructor taking the unit name.
 */
public interface GUnit {
  boolean isValidUnitName(String unitName);

  boolean isCompatible(GUnit unit);

  double convertToUnit(double value, GUnit destUnit) throws GException;

  double convertToMemory(double value);

  double convertFromMemory(double value);

  String getName();

  String getCompactedName();
}
