/*
 * Checks unit conversion and compatibility for metric and percent units. Worked cases: 1.5 km is
 * 1500 m, 36 km/h is 10 m/s, 5 % is 50 ‰. Converting between incompatible units, or from a percent
 * unit to a metric one, must throw GException.
 */
package fr.dordemex.genius.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.exception.GException;

import org.junit.Test;

public class GUnitConversionTest {

  @Test
  public void convertsBetweenCompatibleUnits() throws GException {
    assertEquals(1500., new GMetricUnit("km").convertToUnit(1.5, new GMetricUnit("m")), 1e-9);
    assertEquals(10., new GMetricUnit("km/h").convertToUnit(36., new GMetricUnit("m/s")), 1e-9);
    assertEquals(50., new GPercentUnit("%").convertToUnit(5., new GPercentUnit("‰")), 1e-9);
  }

  @Test(expected = GException.class)
  public void incompatibleMetricUnitsThrow() throws GException {
    new GMetricUnit("km").convertToUnit(1., new GMetricUnit("s"));
  }

  @Test(expected = GException.class)
  public void percentToMetricThrows() throws GException {
    new GPercentUnit("%").convertToUnit(1., new GMetricUnit("m"));
  }

  @Test
  public void dimensionlessUnitsAreBuiltAndCompatible() throws GException {
    final GMetricUnit steradian = new GMetricUnit("sr");
    // A steradian compacts to an empty name, so it counts as dimensionless: compatible with m/m
    // but not with rad.
    assertEquals("", steradian.getCompactedName());
    assertTrue(steradian.isCompatible(new GMetricUnit("m/m")));
    assertFalse(steradian.isCompatible(new GMetricUnit("rad")));
    // km/m is the dimensionless ratio 1000, so 3 km/m gives 3000 steradians.
    assertEquals(3000., new GMetricUnit("km/m").convertToUnit(3., steradian), 1e-9);
  }

  @Test
  public void compactedNameNormalisesSpellings() {
    // Different spellings of one unit reduce to the same compact form, which is what makes Hz
    // equal 1/s and N equal kg.m/s^2.
    assertEquals("1/s", new GMetricUnit("Hz").getCompactedName());
    assertTrue(new GMetricUnit("N").isCompatible(new GMetricUnit("kg.m/s^2")));
  }
}
