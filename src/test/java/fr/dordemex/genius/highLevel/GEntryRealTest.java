/*
 * Checks a real-valued entry on a one-entry page. A value typed with a unit is stored in SI and
 * shown back in the selected unit. A value outside an added interval turns the status to ERROR and
 * the label red.
 */
package fr.dordemex.genius.highLevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.interval.GInterval;
import fr.dordemex.genius.interval.GIntervalAbstract.GStatus;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GUnit;

import java.awt.Color;

import javax.swing.JTextField;

import org.junit.Test;

public class GEntryRealTest {

  /** A page holding one entry. */
  static class Page extends GPanel {
    private final GEntryReal m_entry;

    Page(final GEntryReal entry) {
      m_entry = entry;
    }

    public void display() throws GException {
      generic();
    }

    public void generic() throws GException {
      put(m_entry);
    }
  }

  /** Type a text in the field of the entry and press Enter. */
  private static JTextField type(final GEntryReal entry, final String text) throws Exception {
    // Sub-component 1 of the entry is its text field; postActionEvent stands for pressing Enter,
    // which makes the entry read the text.
    final JTextField field = (JTextField) entry.getSubComponent(1).getComponent();
    field.setText(text);
    field.postActionEvent();
    return field;
  }

  @Test
  public void typedUnitIsConvertedToSi() throws Exception {
    final GEntryReal entry = new GEntryReal("Length", 1., new GUnit[] {new GMetricUnit("m"), new GMetricUnit("cm")});
    new Page(entry).mainDisplay();

    // The "~cm" suffix gives the unit of the typed number: 150 cm is stored as 1.5 m, the SI
    // value.
    final JTextField field = type(entry, "150~cm");

    assertEquals(1.5, entry.getValue(), 1e-12);
    // shown back in the unit of the popup
    assertEquals("1.5", field.getText());
    assertTrue(entry.isModified());
  }

  @Test
  public void valueOutOfIntervalGivesError() throws Exception {
    final GEntryReal entry = new GEntryReal("Cx", 1.);
    entry.addGInterval(new GInterval(0.1, 2.));
    new Page(entry).mainDisplay();

    type(entry, "3");

    // 3 is above the upper bound of [0.1, 2].
    assertEquals(GStatus.ERROR, entry.getStatus());
    // Sub-component 0 is the label with its status indicator, and its text turns red on error.
    final GLabelWithIndicator label = (GLabelWithIndicator) entry.getSubComponent(0);
    assertEquals(Color.RED, label.getGLabel().getJLabel().getForeground());
  }
}
