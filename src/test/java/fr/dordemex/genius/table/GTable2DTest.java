/*
 * Exercises the two-dimensional table editor in four ways: typing values with units, switching the
 * display unit and number format through popup menus, resizing with setValues, and saving and
 * restoring through a configuration element. The tests first show the table on a Page, which
 * builds the JTable and sub-components they reach into. They check values both as stored data and
 * as displayed strings.
 */
package fr.dordemex.genius.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.dordemex.genius.highLevel.GuiDriver.Page;
import fr.dordemex.genius.highLevel.GPopupList;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GUnit;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdom.Element;
import org.junit.Test;

public class GTable2DTest {

  /**
   * The table starts at two by two, and the last unit list offers m and then km, so item 1 of that
   * list is km.
   */
  private static GTable2D newTable() {
    return new GTable2D("t", 2, 2, "Time", new GUnit[] {new GMetricUnit("s") }, "Speed",
        new GUnit[] {new GMetricUnit("m/s") }, "Distance", new GUnit[] {new GMetricUnit("m"), new GMetricUnit("km") });
  }

  private static void chooseFormat(final GTable2D table, final int labelPosition, final int item) throws Exception {
    // Clicks the chosen item directly on the popup menu attached to the label at labelPosition,
    // without opening the menu.
    final JComponent label = (JComponent) table.getSubComponent(labelPosition).getComponent();
    ((JMenuItem) label.getComponentPopupMenu().getComponent(item)).doClick();
  }

  @Test
  public void typedUnitsFormatsAndResizing() throws Exception {
    final GTable2D table = newTable();
    new Page(table).mainDisplay();
    final JTable jtable = table.getGTable().getJTable();

    jtable.editCellAt(0, 1);
    ((JTextField) jtable.getEditorComponent()).setText("1.5~km");
    jtable.getCellEditor().stopCellEditing();
    assertEquals(1500., table.getGTable().getData()[0][1], 1e-9);
    assertEquals("1500.0", jtable.getValueAt(0, 1));

    ((GPopupList) table.getSubComponent(4)).getGMenuItem().get(1).getJMenuItem().doClick();
    assertEquals("1.5", jtable.getValueAt(0, 1));
    // Item 0 of the label's menu switches to scientific notation, and item 1 switches back to the
    // normal format.
    chooseFormat(table, 0, 0);
    assertEquals("1.5E0", jtable.getValueAt(0, 1));
    chooseFormat(table, 0, 1);
    assertEquals("1.5", jtable.getValueAt(0, 1));

    // The second array gives the column headers and the third the row headers, so the table grows
    // to three by three.
    table.setValues(new double[][] {{1., 2., 3. }, {4., 5., 6. }, {7., 8., 9. } }, new double[] {10., 20., 30. },
        new double[] {0., 60., 120. });
    assertEquals(3, jtable.getRowCount());
    assertEquals(3, jtable.getColumnCount());
    assertEquals("30.0", jtable.getColumnName(2));
    // Cells stay stored in metres and are shown in the km still selected, so 9 m shows as 0.009.
    assertEquals("0.009", jtable.getValueAt(2, 2));
    assertEquals(3, table.getGTable().getRowHeaderJTable().getRowCount());
  }

  @Test
  public void tableIsWrittenWithItsUnitsAndReadBack() throws Exception {
    final GTable2D table = newTable();
    final Page page = new Page(table);
    page.mainDisplay();
    table.setValues(new double[][] {{1500., 2. }, {3., 4. }, {5., 6. } }, new double[] {7., 8. },
        new double[] {9., 10., 11. });
    ((GPopupList) table.getSubComponent(4)).getGMenuItem().get(1).getJMenuItem().doClick();
    final Element root = new Element("Configuration");
    GFileManipulation.write(page, root, true);
    // The third nested Array element records km, the display unit that was chosen.
    assertEquals("km", ((Element) root.getChild("Array").getChildren("Array").get(2)).getAttributeValue("unit"));

    // clear returns the table to the two rows it was built with.
    table.clear();
    assertEquals(2, table.getGTable().getJTable().getRowCount());
    GFileManipulation.read(page, root, true);
    assertEquals(3, table.getGTable().getJTable().getRowCount());
    // Data come back in metres, as they were stored, even though km is displayed, and the unit
    // choice is restored as index 1.
    assertArrayEquals(new double[] {1500., 2. }, table.getGTable().getData()[0], 1e-9);
    assertArrayEquals(new double[] {9., 10., 11. }, table.getGTable().getRowHeaderValues(), 1e-9);
    assertEquals(1, ((GPopupList) table.getSubComponent(4)).getValue());
  }
}
