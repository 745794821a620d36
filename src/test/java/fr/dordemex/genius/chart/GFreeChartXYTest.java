/*
 * Checks that two series named "S", one on each axis, are kept apart, so that removing the
 * secondary one leaves the primary one in place.
 */
package fr.dordemex.genius.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.junit.Test;

public class GFreeChartXYTest {

  @Test
  public void seriesOfOneNameOnBothAxesLeavesThePropertiesOfTheOtherWhenOneIsRemoved() throws Exception {
    final GFreeChartXY chart = new GFreeChartXY("chart", "x", "y", "y2", true);
    final double[] values = {0, 1 };
    chart.addSerie("S", values, values, null, Color.RED, null, false, null, null);
    chart.addSerie("S", values, values, null, Color.BLUE, null, true, null, null);
    // Removing the secondary "S" keeps the red one as series 0 of renderer 0, so the green "T"
    // lands at index 1.
    chart.removeSeries("S", true);
    chart.addSerie("T", values, values, null, Color.GREEN, null, false, null, null);
    final XYLineAndShapeRenderer renderer =
        (XYLineAndShapeRenderer) chart.getChartPanel().getChart().getXYPlot().getRenderer(0);
    assertEquals(Color.GREEN, renderer.getSeriesPaint(1));
  }
}
