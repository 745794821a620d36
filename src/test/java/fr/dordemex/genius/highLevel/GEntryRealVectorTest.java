/*
 * Checks a vector entry whose values are kept in SI metres and shown in the unit picked in its
 * popup, km first. It also writes the vector into an XML element and reads it back, and both steps
 * clear the modified flag.
 */
package fr.dordemex.genius.highLevel;

import static fr.dordemex.genius.highLevel.GuiDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.highLevel.GuiDriver.Page;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GUnit;

import javax.swing.JTextField;

import org.jdom.Element;
import org.junit.Test;

public class GEntryRealVectorTest {

  /**
   * The values are given in SI: 1000 m and 2000 m show as 1 and 2 in km, the first unit.
   */
  private static GEntryRealVector newVector() {
    return new GEntryRealVector("dist", "Distances", new double[] {1000., 2000. },
        new GUnit[] {new GMetricUnit("km"), new GMetricUnit("m") });
  }

  private static String shown(final GEntryRealVector vector, final int rank) {
    return ((JTextField) vector.getGNumberField(rank).getComponent()).getText();
  }

  @Test
  public void valuesStayInSIAndShowInTheChosenUnit() throws Exception {
    final GEntryRealVector vector = newVector();
    new Page(vector).mainDisplay();
    assertEquals("1", shown(vector, 0));
    assertEquals("2", shown(vector, 1));

    // A bare number is read in the shown unit, so 2.5 km is stored as 2500 m.
    type((JTextField) vector.getGNumberField(1).getComponent(), "2.5");
    assertEquals(2500., vector.getValue(1).doubleValue(), 1e-9);
    // A "~m" suffix overrides the shown unit for this typing only; the value still shows back in
    // km, 300 m as 0.3.
    type((JTextField) vector.getGNumberField(0).getComponent(), "300~m");
    assertEquals(300., vector.getValue(0).doubleValue(), 1e-9);
    assertEquals("0.3", shown(vector, 0));
    assertTrue(vector.isModified());

    // Menu item 1 is metres: the fields are shown again in m, while the stored SI values stay the
    // same.
    vector.getGUnitMenu().getGMenuItem().get(1).getJMenuItem().doClick();
    assertEquals("300", shown(vector, 0));
    assertEquals("2500", shown(vector, 1));
    assertEquals(300., vector.getValue(0).doubleValue(), 1e-9);
  }

  @Test
  public void vectorIsWrittenInItsUnitAndReadBack() throws Exception {
    final GEntryRealVector vector = newVector();
    final Page page = new Page(vector);
    page.mainDisplay();
    final Element root = new Element("Configuration");
    // The vector is written as an Array element holding a unit attribute and one Real child per
    // value.
    GFileManipulation.write(page, root, true);
    final Element array = root.getChild("Array");
    assertEquals("km", array.getAttributeValue("unit"));
    assertEquals(2, array.getChildren("Real").size());
    assertFalse(vector.isModified());

    // Changing the vector to a single value of 5 shows that reading replaces its whole content
    // from the element, size included.
    vector.removeAll();
    vector.add(0, 5.);
    GFileManipulation.read(page, root, true);
    assertEquals(2, vector.size());
    assertEquals(2000., vector.getValue(1).doubleValue(), 1e-9);
    assertFalse(vector.isModified());
  }
}
