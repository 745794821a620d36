/*
 * Checks that formatValue returns the same string for the same arguments, whatever was formatted
 * before, and how the format shapes the result. Repeating the first two calls after other values
 * must reproduce the earlier strings exactly.
 */
package fr.dordemex.genius.table;

import static org.junit.Assert.assertEquals;

import fr.dordemex.genius.table.GTableModel.Format;

import org.junit.Test;

public class GTableModelTest {

  @Test
  public void formatValueDependsOnlyOnItsArguments() {
    final GTableModel model = new GTableModel(true, 1, 1, null, null, 0., 0.);
    final String small = model.formatValue(3, Format.NORMAL, 0.00123456789);
    final String whole = model.formatValue(3, Format.NORMAL, 5.);
    assertEquals("0.001235", small);
    assertEquals("5.0", whole);
    // With the same first argument, a large value prints as the whole number 12346, while the
    // scientific format gives 1.235E4.
    assertEquals("12346", model.formatValue(3, Format.NORMAL, 12345.678));
    assertEquals(small, model.formatValue(3, Format.NORMAL, 0.00123456789));
    assertEquals(whole, model.formatValue(3, Format.NORMAL, 5.));
    assertEquals("1.235E4", model.formatValue(3, Format.SCIENTIFIC, 12345.678));
  }
}
