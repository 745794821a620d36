/*
 * Drives the GPlot panel through its own sub-components, found by position, on generated files:
 * MADONA text files with time, altitude, velocity and date columns, and a result database written
 * with ResultWriter. The tests cover curves added on the primary and secondary axes, their style,
 * the legend, removal, and date axes. They also cover curves of additional files, their relative
 * difference to the reference file, recovery after a failed load, and detached plot windows.
 */
package fr.dordemex.genius.plots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.dordemex.genius.chart.GFreeChartXY;
import fr.dordemex.genius.chart.GFreeChartXY.GAxisType;
import fr.dordemex.genius.exception.GPlotDataReaderException;
import fr.dordemex.genius.highLevel.GColorChooser;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.sqlite.ColumnInfo.ColumnType;
import fr.dordemex.genius.sqlite.ResultWriter;
import fr.dordemex.genius.tools.GPlotData;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plot panel of GPlot, driven through its own widgets. */
public class GPlotPanelTest {
  // Sub-component positions in GPlotPanel
  private static final int PLUS = 4, X = 6, Y = 7, SECONDARY = 8, TYPE = 10, COLOR = 12, ADD = 13, DEL = 14,
      CLEAR = 15, LEGEND = 16, CHART = 17, CHART_REL = 18, RELATIVE = 19;

  /**
   * TemporaryFolder deletes the generated files after each test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** MADONA file: TIME (s), ALT = k (100 t - 4.9 t^2) (m), VEL = k (100 - 9.8 t) (m/s), DATE; t = 0..3 s. */
  private File madona(final String name, final double k) throws Exception {
    // The header declares each column by number, type, name, unit and description. The rows cover
    // t = 0..3 s, with k scaling altitude and velocity, so at t = 1 s and k = 1 ALT is 95.1 and
    // VEL is 90.2.
    final StringBuilder text = new StringBuilder("Test file\n<COL\n  1 REAL TIME s (Time since launch)\n"
        + "  2 REAL ALT m (Altitude)\n  3 REAL VEL m/s (Velocity)\n  4 DATE DATE ~ (Date)\n>\n\n");
    for (int t = 0; t <= 3; t++) {
      // Locale.ROOT keeps a dot as the decimal mark whatever the default locale; the seconds of
      // the date follow t.
      text.append(String.format(Locale.ROOT, "%d %.4f %.4f 2024-03-01T12:00:%02d.000%n", t,
          k * (100 * t - 4.9 * t * t), k * (100 - 9.8 * t), t));
    }
    final File file = tmp.newFile(name);
    Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * Loads the file as reference and lays the panel out; only the detached window test passes a
   * maxDetachedPlots other than 0.
   */
  private static GPlotPanel panel(final int maxDetachedPlots, final File file) throws Exception {
    final GPlotPanel panel = new GPlotPanel("plots", "", "", "", maxDetachedPlots, true, new GPlotDataMadonaReader(),
        true);
    panel.setSelectedFile(file);
    panel.mainDisplay();
    return panel;
  }

  /**
   * Sub-component 1 of a combo widget is its JComboBox; setting the item picks the column or curve
   * type as a user would.
   */
  private static void select(final GPlotPanel panel, final int position, final String item) throws Exception {
    ((JComboBox<?>) panel.getSubComponent(position).getSubComponent(1).getComponent()).setSelectedItem(item);
  }

  /**
   * doClick runs the button handlers on the calling thread and returns once they are done.
   */
  private static void click(final GComponent component) {
    ((AbstractButton) component.getComponent()).doClick();
  }

  private static XYPlot plot(final GPlotPanel panel, final int position) throws Exception {
    return ((GFreeChartXY) panel.getSubComponent(position)).getChartPanel().getChart().getXYPlot();
  }

  @Test
  public void madonaCurvesOnBothAxesWithTypeColourLegendDelAndClear() throws Exception {
    final GPlotPanel panel = panel(0, madona("run1.txt", 1));
    // The X combo stays on its default, TIME, as the domain label shows.
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    final GFreeChartXY chart = (GFreeChartXY) panel.getSubComponent(CHART);
    final XYPlot plot = plot(panel, CHART);
    assertEquals("Altitude versus Time since launch", chart.getTitle());
    assertEquals("TIME (s)", plot.getDomainAxis().getLabel());
    assertEquals("ALT (m)", plot.getRangeAxis(0).getLabel());
    // Series 0, item 1 is t = 1 s: 100 - 4.9 = 95.1 m.
    assertEquals(95.1, plot.getDataset(0).getYValue(0, 1), 1e-9);

    // A second curve, blue, on the secondary axis, then drawn with circles
    click(panel.getSubComponent(SECONDARY).getSubComponent(1));
    ((GColorChooser) panel.getSubComponent(COLOR)).setColor(Color.BLUE);
    select(panel, Y, "VEL");
    click(panel.getSubComponent(ADD));
    // With the secondary box ticked, VEL went to range axis 1 and renderer 1, in the chosen
    // colour.
    assertEquals("VEL (m/s)", plot.getRangeAxis(1).getLabel());
    final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer(1);
    assertEquals(Color.BLUE, renderer.getSeriesPaint(0));
    // The type applies to the curve just added, which is drawn with shapes and no lines.
    select(panel, TYPE, "Circle");
    assertTrue(renderer.getSeriesShapesVisible(0));
    assertFalse(renderer.getSeriesLinesVisible(0));

    // Sub-component 1 of the legend widget is its box; unticking it removes the chart legend.
    click(panel.getSubComponent(LEGEND).getSubComponent(1));
    assertNull(chart.getChartPanel().getChart().getLegend());

    // Del removes the curve of the selected columns, Clear all of them
    click(panel.getSubComponent(DEL));
    // Del removed VEL, the selected column, from the secondary dataset only.
    assertEquals(0, plot.getDataset(1).getSeriesCount());
    assertEquals(1, plot.getDataset(0).getSeriesCount());
    // Clear also resets the title and the domain axis label.
    click(panel.getSubComponent(CLEAR));
    assertEquals(0, plot.getDataset(0).getSeriesCount());
    assertNull(chart.getTitle());
    assertNull(plot.getDomainAxis().getLabel());
  }

  @Test
  public void dateColumnGivesDateAxisShowingTheFileDates() throws Exception {
    final GPlotPanel panel = panel(0, madona("run1.txt", 1));
    // A DATE column chosen as abscissa switches the axis to the JulianDate type.
    select(panel, X, "DATE");
    click(panel.getSubComponent(ADD));
    final GFreeChartXY chart = (GFreeChartXY) panel.getSubComponent(CHART);
    assertSame(GAxisType.JulianDate, chart.getXAxis().getType());
    // Row 1 is at 12:00:01. Its x value, taken as milliseconds, must format through the axis
    // override format like that instant.
    final double x = plot(panel, CHART).getDataset(0).getXValue(0, 1);
    final SimpleDateFormat expected = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
    expected.setTimeZone(TimeZone.getTimeZone("GMT"));
    assertEquals(expected.format(new java.util.Date(1709294401000L)), // 2024-03-01T12:00:01 GMT
        ((DateAxis) chart.getXAxis().getValueAxis()).getDateFormatOverride().format(new java.util.Date((long) x)));
  }

  @Test
  public void dateOrdinateOnThePrimaryAxisLeavesTheSecondaryAxisValuesAsRead() throws Exception {
    final GPlotPanel panel = panel(0, madona("run1.txt", 1));
    // A date column goes on the primary ordinate first.
    select(panel, Y, "DATE");
    click(panel.getSubComponent(ADD));
    click(panel.getSubComponent(SECONDARY).getSubComponent(1));
    select(panel, Y, "VEL");
    click(panel.getSubComponent(ADD));
    // VEL on the secondary axis keeps the value read from the file, 90.2 at t = 1 s, with no date
    // conversion.
    assertEquals(90.2, plot(panel, CHART).getDataset(1).getYValue(0, 1), 1e-9);
  }

  @Test
  public void additionalFileCurveAndRelativeDifferenceToReference() throws Exception {
    final GPlotPanel panel = panel(0, madona("run1.txt", 1));
    // Additional files are plotted next to the reference, one series per file for each added
    // column.
    panel.setSelectedDispFiles(new File[] {madona("run2.txt", 1.1)});
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    assertEquals(2, plot(panel, CHART).getDataset(0).getSeriesCount());

    // Ticking RELATIVE swaps the main chart for the relative one, where series 1 is the difference
    // from run2 to run1.
    click(panel.getSubComponent(RELATIVE).getSubComponent(1));
    assertTrue(panel.getSubComponent(CHART_REL).getComponent().isVisible());
    assertFalse(panel.getSubComponent(CHART).getComponent().isVisible());
    assertEquals("ALT (m) (relative)", plot(panel, CHART_REL).getRangeAxis(0).getLabel());
    // run2 - run1 at t = 1 s: 0.1 * 95.1 m
    assertEquals(9.51, plot(panel, CHART_REL).getDataset(0).getYValue(1, 1), 1e-9);
  }

  @Test
  public void additionalFilesOfNamesWithTheSameHashAreEachPlottedAndAllReplacedByNewOnes() throws Exception {
    final GPlotPanel panel = panel(0, madona("run1.txt", 1));
    // "Aa" and "BB" have the same hash code
    panel.setSelectedDispFiles(new File[] {madona("Aa.txt", 1.1), madona("BB.txt", 1.2) });
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    // The reference plus two files: the equal hash codes of their names must not merge their
    // curves.
    assertEquals(3, plot(panel, CHART).getDataset(0).getSeriesCount());
    click(panel.getSubComponent(SECONDARY).getSubComponent(1));
    select(panel, Y, "VEL");
    click(panel.getSubComponent(ADD));
    assertEquals(3, plot(panel, CHART).getDataset(1).getSeriesCount());

    // New additional files drop the curves of the old ones on both axes; one of the same name is plotted anew
    tmp.newFolder("new");
    // The new Aa.txt has the name of an old one but lives in the "new" folder; replacing the files
    // leaves only the reference curves, one per axis.
    panel.setSelectedDispFiles(new File[] {madona("new/Aa.txt", 2) });
    assertEquals(1, plot(panel, CHART).getDataset(0).getSeriesCount());
    assertEquals(1, plot(panel, CHART).getDataset(1).getSeriesCount());
    // A second click unticks the secondary box, so ALT goes back to the primary axis.
    click(panel.getSubComponent(SECONDARY).getSubComponent(1));
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    // Series 1 is the curve of the new Aa.txt, with k = 2, giving 2 × 95.1 at t = 1 s.
    assertEquals(2 * 95.1, plot(panel, CHART).getDataset(0).getYValue(1, 1), 1e-9);
  }

  @Test
  public void secondaryAxisTickedBeforeAnyFileIsLoaded() throws Exception {
    final GPlotPanel panel = new GPlotPanel("plots", "", "", "", 0, true, new GPlotDataMadonaReader(), true);
    panel.mainDisplay();
    // The box is ticked while no file is loaded; loading a file must keep it, so ALT lands in
    // dataset 1.
    click(panel.getSubComponent(SECONDARY).getSubComponent(1));
    panel.setSelectedFile(madona("run1.txt", 1));
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    assertEquals(1, plot(panel, CHART).getDataset(1).getSeriesCount());
  }

  /** GPlot -s panel showing a result file: TIME (s), ALT = 100 t (km); t = 0..2 s. */
  private GPlotPanel sqlitePanel() throws Exception {
    // Opens the writer, declares the table and its columns, then adds the values of each row
    // before its writeLine, and closes at the end.
    final File db = new File(tmp.getRoot(), "res.db");
    final ResultWriter writer = new ResultWriter(db);
    writer.open();
    writer.addTable("TRAJ");
    writer.addColumn("TRAJ", "TIME", "Time since launch", ColumnType.REAL, "s", null, true);
    writer.addColumn("TRAJ", "ALT", "Altitude", ColumnType.REAL, "km", null, true);
    for (int t = 0; t <= 2; t++) {
      writer.addValue("TRAJ", "TIME", (double) t);
      writer.addValue("TRAJ", "ALT", 100.0 * t);
      writer.writeLine("TRAJ");
    }
    writer.close();

    // The panel comes from GPlotData and is given the database as its reference file.
    final GPlotPanel panel = new GPlotData("", "", false).getPlots();
    panel.setSelectedFile(db);
    panel.mainDisplay();
    return panel;
  }

  @Test
  public void sqliteFileOfGPlotDashSPlotsColumnsInTheirUnit() throws Exception {
    final GPlotPanel panel = sqlitePanel();
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    assertEquals("Altitude versus Time since launch", ((GFreeChartXY) panel.getSubComponent(CHART)).getTitle());
    assertEquals("ALT (km)", plot(panel, CHART).getRangeAxis(0).getLabel());
    // Item 2 is t = 2 s: the value written as 200 is plotted as 0.2 under the km label.
    assertEquals(0.2, plot(panel, CHART).getDataset(0).getYValue(0, 2), 1e-9);
  }

  @Test
  public void failedLoadOfTheReferenceFileLeavesThePreviousOnePlotted() throws Exception {
    final File bad = tmp.newFile("bad.db");
    // The file has no valid header, so loading it throws in both kinds of panel.
    Files.write(bad.toPath(), "no header\n".getBytes(StandardCharsets.UTF_8));
    // The same steps run on the MADONA panel and on the database panel.
    for (final GPlotPanel panel : new GPlotPanel[] {panel(0, madona("run1.txt", 1)), sqlitePanel() }) {
      try {
        panel.setSelectedFile(bad);
        fail();
      } catch (final GPlotDataReaderException e) {
        // the panel goes on with the previous file
      }
      // The previous reference file is still loaded: ALT can still be chosen, and its curve goes
      // on the secondary axis.
      select(panel, Y, "ALT");
      click(panel.getSubComponent(SECONDARY).getSubComponent(1));
      click(panel.getSubComponent(ADD));
      assertEquals(1, plot(panel, CHART).getDataset(1).getSeriesCount());
      assertTrue(plot(panel, CHART).getRangeAxis(1).getLabel().startsWith("ALT"));
    }
  }

  @Test
  public void failedLoadOfAnAdditionalFileLeavesTheReferenceFileAlone() throws Exception {
    final GPlotPanel panel = panel(0, madona("run1.txt", 1));
    try {
      // run2 is valid but bad.txt is empty, so the load fails as a whole and run2 is not kept
      // either.
      panel.setSelectedDispFiles(new File[] {madona("run2.txt", 1.1), tmp.newFile("bad.txt") });
      fail();
    } catch (final GPlotDataReaderException e) {
      // only the reference file is left
    }
    select(panel, Y, "ALT");
    click(panel.getSubComponent(ADD));
    // Only the reference curve is drawn.
    assertEquals(1, plot(panel, CHART).getDataset(0).getSeriesCount());
  }

  @Test
  public void detachedPlotWindowIsDiscardedWhenClosed() throws Exception {
    final GPlotPanel panel = panel(1, madona("run1.txt", 1));
    // PLUS opens one detached plot window titled "Plot 1".
    click(panel.getSubComponent(PLUS));
    assertEquals(1, panel.getDetachedPlotList().size());
    Frame window = null;
    for (Frame frame : Frame.getFrames()) {
      if ("Plot 1".equals(frame.getTitle()) && frame.isVisible()) {
        window = frame;
      }
    }
    final Frame detached = window;
    // The closing event is sent on the event thread, as when a user closes the window; the empty
    // invokeAndWait then waits until the events it queued have run.
    SwingUtilities.invokeAndWait(() -> detached.dispatchEvent(new WindowEvent(detached, WindowEvent.WINDOW_CLOSING)));
    SwingUtilities.invokeAndWait(() -> { });
    // The closed window is dropped from the panel's list.
    assertTrue(panel.getDetachedPlotList().isEmpty());
  }
}
