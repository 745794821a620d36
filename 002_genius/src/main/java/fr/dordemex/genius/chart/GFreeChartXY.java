package fr.dordemex.genius.chart;

import fr.dordemex.genius.exception.GFreeChartException;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartTheme;
import org.jfree.chart.HashUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.CrosshairLabelGenerator;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ObjectUtilities;

/**
 * Wrapper around a JFreeChart to display X-Y plots.
 * 
 */
public class GFreeChartXY extends GComponent implements GDisplay, ChartMouseListener, CrosshairLabelGenerator {
    /**
     * One theme shared by every chart in the JVM, created on first use and then reused.
     */
    private static ChartTheme s_standardChartTheme = null;
    /**
     * Legend built by JFreeChart when the chart is created; kept so the same object can be removed
     * and re-added as the legend is toggled.
     */
    private final LegendTitle DEFAULT_LEGEND;
    private final GAxis m_xAxis;
    private final GAxis m_yAxisPrimary;
    private final GAxis m_yAxisSecondary;
    private final Crosshair m_xCrosshair;
    private final Crosshair m_yCrosshair;
    private final CrosshairOverlay m_crosshairOverlay;
    private final GPlotPosition m_lastMovePosition;
    private final GPlotPosition m_lastClickPosition;
    private final ChartPanel m_panel;
    private final JFreeChart m_chart;
    private boolean m_showYSecondaryAxis;
    private boolean m_showLegend;
    private boolean m_showCrosshair;
    
    /**
     * Create a X-Y chart based on numeric X values
     * with 2 Y axis: the main one and a secondary one.
     * @param chartTitle the chart title
     * @param xAxisTitle the title for the X axis (may be null)
     * @param yAxisTitle the title for the primary Y axis  (may be null)
     * @param secondaryYTitle the title for the secondary Y axis (may be null)
     * @param addLegends true to add legends to the chart
     */
    public GFreeChartXY(final String chartTitle, final String xAxisTitle, final String yAxisTitle,
            final String secondaryYTitle, final boolean addLegends)
    {
        this(null, chartTitle, xAxisTitle, yAxisTitle, secondaryYTitle, addLegends);
    }
    
    /**
     * Create a X-Y chart based on numeric X values
     * with 2 Y axis: the main one and a secondary one.
     * @param widgetId the widget id
     * @param chartTitle the chart title
     * @param xAxisTitle the title for the X axis (may be null)
     * @param yAxisTitle the title for the primary Y axis  (may be null)
     * @param secondaryYTitle the title for the secondary Y axis (may be null)
     * @param addLegends true to add legends to the chart
     */
    public GFreeChartXY(final String widgetId, final String chartTitle, final String xAxisTitle, final String yAxisTitle,
            final String secondaryYTitle, final boolean addLegends)
    {
        this(widgetId, chartTitle, GAxisType.Number, GAxisType.Number, xAxisTitle, yAxisTitle, secondaryYTitle, addLegends);
    }
    
    /**
     * Create a X-Y chart with 2 Y axis: the main one and a secondary one.
     * @param chartTitle the chart title
     * @param xAxisType type of the X axis
     * @param yAxisType type of the Y axe
     * @param xAxisTitle the title for the X axis (may be null)
     * @param yAxisTitle the title for the primary Y axis  (may be null)
     * @param secondaryYTitle the title for the secondary Y axis (may be null)
     * @param addLegends true to add legends to the chart
     */
    public GFreeChartXY(final String chartTitle, final GAxisType xAxisType, final GAxisType yAxisType,
            final String xAxisTitle, final String yAxisTitle, final String secondaryYTitle, final boolean addLegends)
    {
        this(null, chartTitle, xAxisType, yAxisType, xAxisTitle, yAxisTitle, secondaryYTitle, addLegends);
    }
    
    /**
     * Create a X-Y chart with 2 Y axis: the main one and a secondary one.
     * @param widgetId the widget id
     * @param chartTitle the chart title
     * @param xAxisType type of the X axis
     * @param yAxisType type of the Y axe
     * @param xAxisTitle the title for the X axis (may be null)
     * @param yAxisTitle the title for the primary Y axis  (may be null)
     * @param secondaryYTitle the title for the secondary Y axis (may be null)
     * @param addLegends true to add legends to the chart
     */
    public GFreeChartXY(final String widgetId, final String chartTitle,
            final GAxisType xAxisType, final GAxisType yAxisType,
            final String xAxisTitle, final String yAxisTitle,
            final String secondaryYTitle, final boolean addLegends)
    {
        super(widgetId);
        m_xAxis = new GAxis(xAxisType, xAxisTitle);
        m_yAxisPrimary = new GAxis(yAxisType, yAxisTitle);
        m_yAxisSecondary = new GAxis(yAxisType, secondaryYTitle);
        // The secondary axis starts hidden; later visibility needs both a non-null label and
        // m_showYSecondaryAxis.
        m_yAxisSecondary.getValueAxis().setVisible(false);
        m_showYSecondaryAxis = true;
        
        // Must come after the axes are built, because createXYChart uses the X and primary Y value
        // axes.
        m_chart = createXYChart(chartTitle);
        DEFAULT_LEGEND = m_chart.getLegend();
        // The legend starts detached; showLegend below decides whether the kept DEFAULT_LEGEND is
        // put back.
        m_chart.removeLegend();
        m_showLegend = false;
        showLegend(addLegends);
        
        getPlot().setBackgroundPaint(Color.white);
        getPlot().setDomainGridlinePaint(Color.black);
        getPlot().setRangeGridlinePaint(Color.black);
        
        // Plot for Secondary Y Axis
        getPlot().setDataset(1, new XYSeriesCollection());
        // Each dataset gets its own GLineRenderer, so gap thresholds and series styles are set
        // apart for primary and secondary series.
        getPlot().setRenderer(1, new GLineRenderer());
        getPlot().setRangeAxis(1, m_yAxisSecondary.getValueAxis());
        getPlot().mapDatasetToRangeAxis(0, 0);
        // Dataset 1 is drawn against range axis 1, so series added with useSecondaryYAxis are
        // scaled on the right-hand axis.
        getPlot().mapDatasetToRangeAxis(1, 1);
        // A null title here keeps the secondary axis hidden.
        setSecondaryYAxeTitle(secondaryYTitle);
        
        m_lastMovePosition = new GPlotPosition();
        m_lastClickPosition = new GPlotPosition();
        m_panel = new ChartPanel(m_chart);
        // NaN means the crosshair has no position until the first mouse move.
        m_xCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0f));
        m_yCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0f));
        // Needs both crosshairs, so it must stay after they are created.
        m_crosshairOverlay = createCrosshair();
        m_showCrosshair = false;
        // Nothing changes here because the flag is already false; the overlay is attached only
        // when showChrossHair(true) is called.
        showChrossHair(false);
        // Mouse moves feed the crosshair values and the position read on a click.
        m_panel.addChartMouseListener(this);
        m_panel.setName(getWidgetId());
    }
    
    private JFreeChart createXYChart(final String chartTitle)
    {
        final XYDataset dataset = new XYSeriesCollection();
        final GLineRenderer renderer = new GLineRenderer();
        final XYPlot plot = new XYPlot(dataset, m_xAxis.getValueAxis(), m_yAxisPrimary.getValueAxis(), renderer);
        
        plot.setOrientation(PlotOrientation.VERTICAL);
        final JFreeChart chart = new JFreeChart(chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        getStandardChartTheme().apply(chart);
        return chart;
    }
    
    private CrosshairOverlay createCrosshair()
    {
        m_xCrosshair.setLabelVisible(true);
        m_xCrosshair.setLabelGenerator(this);
        m_yCrosshair.setLabelVisible(true);
        m_yCrosshair.setLabelGenerator(this);
        final CrosshairOverlay crosshairOverlay = new CrosshairOverlay();
        crosshairOverlay.addDomainCrosshair(m_xCrosshair);
        crosshairOverlay.addRangeCrosshair(m_yCrosshair);
        return crosshairOverlay;
    }
    
    /**
     * display chart crosshair
     * 
     * @param showCrosshair
     *            : crosshair display on the chart.
     */
    public void showChrossHair(final boolean showCrosshair)
    {
        // The overlay is added or removed only when the state flips, so it is never attached twice
        // or removed when absent.
        if (m_showCrosshair && !showCrosshair)
        {
            m_panel.removeOverlay(m_crosshairOverlay);
        }
        if (!m_showCrosshair && showCrosshair)
        {
            m_panel.addOverlay(m_crosshairOverlay);
        }
        m_showCrosshair = showCrosshair;
    }
    
    /**
     * Sets chart title
     * 
     * @param title
     *            the title of the chart
     */
    public void setTitle(final String title)
    {
        m_chart.setTitle(title);
    }
    
    /**
     * Gets chart title
     * 
     * @return the title string or null if no title
     */
    public String getTitle()
    {
        String titleString = null;
        final TextTitle title = m_chart.getTitle();
        if (title != null)
        {
            titleString = title.getText();
        }
        return titleString;
    }
    
    /**
     * Sets chart subtitle
     * 
     * @param subTitle
     *            the subtitle of the chart
     */
    public void setSubTitle(final String subTitle)
    {
        // In JFreeChart the legend is itself a subtitle, so this also detaches the legend.
        m_chart.clearSubtitles();
        if (subTitle != null)
        {
            final TextTitle textSubTitle = new TextTitle(subTitle, new Font(Font.DIALOG, Font.ITALIC, 14));
            m_chart.addSubtitle(textSubTitle);
        }
        // Adds the legend back after the text subtitle, so the subtitle stays at index 0 where
        // getSubTitle looks for it.
        updateLegendDisplay();
    }
    
    /**
     * Gets chart sub-title
     * 
     * @return the title string or null if no title
     */
    public String getSubTitle()
    {
        String subTitleString = null;
        Title title = null;
        // Only index 0 is read; if it holds the legend, which is not a TextTitle, the result is
        // null.
        if (m_chart.getSubtitleCount() > 0)
        {
            title = m_chart.getSubtitle(0);
        }
        if (title != null && title instanceof TextTitle)
        {
            subTitleString = ((TextTitle) title).getText();
        }
        return subTitleString;
    }
    
    /**
     * Sets the X axe title.
     * @param title the title string or null
     */
    public void setXAxeTitle(final String title)
    {
        getPlot().getDomainAxis().setLabel(title);
        // A null title hides the whole axis, ticks included, not just its label.
        getPlot().getDomainAxis().setVisible(title != null);
    }
    
    /**
     * Sets the Y axe title.
     * @param title the title string or null
     */
    public void setYAxeTitle(final String title)
    {
        getPlot().getRangeAxis(0).setLabel(title);
        getPlot().getRangeAxis(0).setVisible(title != null);
    }
    
    /**
     * Sets the secondary Y axe title.
     * @param title the title string or null
     */
    public void setSecondaryYAxeTitle(final String title)
    {
        getPlot().getRangeAxis(1).setLabel(title);
        updateYSecondaryAxisVisibility();
    }
    
    /**
     * @param showYSecondaryAxis  Indicates if display the secondary Y axe
     */
    public void showYSecondaryAxis(final boolean showYSecondaryAxis)
    {
        m_showYSecondaryAxis = showYSecondaryAxis;
        updateYSecondaryAxisVisibility();
    }
    
    private void updateYSecondaryAxisVisibility()
    {
        final String ySecondaryAxisTitle = getPlot().getRangeAxis(1).getLabel();
        // The axis is shown only when it has a label and showing is allowed; either one alone
        // keeps it hidden.
        getPlot().getRangeAxis(1).setVisible((ySecondaryAxisTitle != null) && (m_showYSecondaryAxis));
        
    }
    
    /**
     * Sets the threshold used gap management.<br>
     * If a gap is greater than threshold, a gap is draw between points
     * (Plot line is then broken.
     * @param secondaryPlot use the plot plot or the secondary one
     * @param xGapThreshold the gap threshold between x values
     * @param yGapThreshold the gap threshold between y values for the given plot
     */
    public void setPlotGapThreshold(final boolean secondaryPlot, final Double xGapThreshold, final Double yGapThreshold)
    {
        final XYPlot plot = (XYPlot) m_chart.getPlot();
        int plotIndex = 0;
        if (secondaryPlot)
        {
            plotIndex = 1;
        }
        // Both renderers are GLineRenderer instances set in the constructor, so this cast holds
        // for index 0 and 1.
        final GLineRenderer renderer = (GLineRenderer) plot.getRenderer(plotIndex);
        renderer.setGapThresholds(xGapThreshold, yGapThreshold);
    }
    
    /**
     * add a serie to the graph
     * @param serieName serie name
     * @param xValueArray array of X values
     * @param yValueArray array of Y values
     * @param color color of the serie
     * @param drawLines indicate to draw shape or line
     * @param useSecondaryYAxis ue secondary YAxis ?
     * @throws GFreeChartException if X and Y arrays do not have the same length
     */
    public void addSerie(final String serieName, final double[] xValueArray, final double[] yValueArray,
            final Color color, final boolean drawLines,
            final boolean useSecondaryYAxis)
            throws GFreeChartException
    {
        // Checked before anything is built, so a mismatch leaves the chart unchanged.
        if (xValueArray.length != yValueArray.length)
        {
            throw new GFreeChartException(
                    String.format("X and Y arrays shall have the same number of items (%d != %d).",
                            xValueArray.length, yValueArray.length));
        }
        
        // Auto-sort is off: points keep the order given, and the gap test compares each point with
        // the one before it in that order.
        final XYSeries dataSerieXY = new XYSeries(serieName, false);
        for (int i = 0; i < xValueArray.length; i++)
        {
            dataSerieXY.add(xValueArray[i], yValueArray[i]);
        }
        
        int dataSetId = 0;
        if (useSecondaryYAxis)
        {
            dataSetId = 1;
        }
        final XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
        dataSet.addSeries(dataSerieXY);
        // Renderer settings below are keyed by this index, not by the series; removeSeries moves
        // those of later series down with them.
        final int serieId = dataSet.indexOf(dataSerieXY);
        getPlot().setDataset(dataSetId, dataSet);
        final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) getPlot().getRenderer(dataSetId);
        // Lines and shapes are exclusive: a series shows either connected lines or markers, never
        // both.
        renderer.setSeriesLinesVisible(serieId, drawLines);
        renderer.setSeriesShapesVisible(serieId, !drawLines);
        renderer.setSeriesPaint(serieId, color);
        updateLegendDisplay();
    }
    
    /**
     * add a serie to the graph
     * @param serieName serie name
     * @param xValueArray array of X values
     * @param yValueArray array of Y values
     * @param color color of the serie
     * @param drawLines indicate to draw shape or line
     * @throws GFreeChartException if X and Y arrays do not have the same length
     */
    public void addSerie(final String serieName, final double[] xValueArray, final double[] yValueArray,
            final Color color, final boolean drawLines)
            throws GFreeChartException
    {
        addSerie(serieName, xValueArray, yValueArray, color, drawLines, false);
    }
    
    /**
     * Removes the given serie.
     * @param serieName the serie name to remove
     * @param secondaryYAxis indicates if the serie is to be use secondary Y axis
     */
    public void removeSeries(final String serieName, final boolean secondaryYAxis)
    {
        int dataSetId = 0;
        if (secondaryYAxis)
        {
            dataSetId = 1;
        }
        final XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
        final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) getPlot().getRenderer(dataSetId);
        final int serieId = dataSet.getSeriesIndex(serieName);
        dataSet.removeSeries(dataSet.getSeries(serieName));
        // The later series move down one index, and so do their renderer settings.
        for (int i = serieId; i < dataSet.getSeriesCount(); i++)
        {
            renderer.setSeriesLinesVisible(i, renderer.getSeriesLinesVisible(i + 1));
            renderer.setSeriesShapesVisible(i, renderer.getSeriesShapesVisible(i + 1));
            renderer.setSeriesPaint(i, renderer.getSeriesPaint(i + 1));
        }
    }
    
    /**
     * Removes all series
     */
    public void removeAllSeries()
    {
        // Clears both datasets; colours and line/shape choices stay in the renderers by index and
        // apply to series added later.
        XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(0);
        dataSet.removeAllSeries();
        dataSet = (XYSeriesCollection) getPlot().getDataset(1);
        dataSet.removeAllSeries();
    }

    /**
     * set or change serie color
     * @param serieName serie name
     * @param secondaryYAxis indicates if the serie is use the secondary Y axis
     * @param color color of the serie
     */
    public void setColorSeries(final String serieName, final boolean secondaryYAxis, final Color color)
    {
        int dataSetId = 0;
        if (secondaryYAxis)
        {
            dataSetId = 1;
        }
        final XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
        final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) getPlot().getRenderer(dataSetId);
        final int serieId = dataSet.getSeriesIndex(serieName);
        // The renderer is only updated when the colour differs, so an unchanged colour triggers no
        // redraw.
        if (!ObjectUtilities.equal(renderer.getSeriesPaint(serieId), color))
        {
            renderer.setSeriesPaint(serieId, color);
        }
        
    }
    
    /**
     * Displays the component.
     */
    @Override
    public void display()
    {
        doDisplay(this);
    }
    
    @Override
    public Component getComponent()
    {
        return m_panel;
    }
    
    /**
     * Gets the chart panel.
     * @return the chart panel
     */
    public ChartPanel getChartPanel()
    {
        return m_panel;
    }
    
    /**
     * Define if the legends are to be displayed.
     * @param show true to show the legends. Does nothing if no legend is available
     */
    public void showLegend(final boolean show)
    {
        m_showLegend = show;
        updateLegendDisplay();
    }
    
    private void updateLegendDisplay()
    {
        // Always removes first so the legend is never listed twice and always ends up after any
        // subtitle.
        m_chart.removeLegend();
        // With show on but no default legend, the chart simply stays without one.
        if (m_showLegend && (DEFAULT_LEGEND != null))
        {
            m_chart.addLegend(DEFAULT_LEGEND);
        }
    }
    
    private ChartTheme getStandardChartTheme()
    {
        if (s_standardChartTheme == null)
        {
            s_standardChartTheme = StandardChartTheme.createJFreeTheme();
        }
        return s_standardChartTheme;
    }
    
    private boolean isSecondaryAxisVisible()
    {
        // The secondary Y value is shown in crosshair labels only under this condition.
        return getPlot().getRangeAxis(1).isVisible() && m_showYSecondaryAxis;
    }
    
    private XYPlot getPlot()
    {
        return (XYPlot) m_chart.getPlot();
    }
    
    /**
     * Sets X zoom.
     * @param minValue the min value
     * @param maxValue the max value
     */
    public void setXZoom(final Double minValue, final Double maxValue)
    {
        // Both bounds are needed; if either is null the axis returns to automatic range.
        if ((minValue != null) && (maxValue != null))
        {
            getPlot().getDomainAxis().setRange(minValue, maxValue);
        } else
        {
            getPlot().getDomainAxis().setAutoRange(true);
        }
    }
    
    /**
     * Sets Y zoom.
     * @param secondaryAxis set zoom on the secondary axis
     * @param minValue the min value
     * @param maxValue the max value
     */
    public void setYZoom(final boolean secondaryAxis, final Double minValue, final Double maxValue)
    {
        int axisId = 0;
        if (secondaryAxis)
        {
            axisId = 1;
        }
        if ((minValue != null) && (maxValue != null))
        {
            getPlot().getRangeAxis(axisId).setRange(minValue, maxValue);
        } else
        {
            getPlot().getRangeAxis(axisId).setAutoRange(true);
        }
    }
    
    /**
     * Sets x ticks interval.
     * @param tickInterval the tick interval or null to use default
     */
    public void setXTickInterval(final Double tickInterval)
    {
        m_xAxis.setTickInterval(tickInterval);
    }
    
    /**
     * Sets Y ticks distance.
     * @param secondaryAxis set ticks distance on secondary axis
     * @param tickInterval the tick interval or null to use default
     */
    public void setYTickInterval(final boolean secondaryAxis, final Double tickInterval)
    {
        if (secondaryAxis)
        {
            m_yAxisSecondary.setTickInterval(tickInterval);
        } else
        {
            m_yAxisPrimary.setTickInterval(tickInterval);
        }
    }
    
    /**
     * Sets the format used to display x values. 
     * @param format format to use to display values
     */
    public void setXFormat(final Format format)
    {
        m_xAxis.setFormater(format);
    }
    
    /**
     * Sets the format used to display Y values. 
     * @param secondaryAxis set format values on secondary axis
     * @param format format to use to display values
     */
    public void setYFormat(final boolean secondaryAxis, final Format format)
    {
        if (secondaryAxis)
        {
            m_yAxisSecondary.setFormater(format);
        } else
        {
            m_yAxisPrimary.setFormater(format);
        }
    }
    
    @Override
    public void chartMouseClicked(final ChartMouseEvent event)
    {
        // The click takes the last position computed on mouse move, copied by value so later moves
        // do not change it.
        m_lastClickPosition.setValues(m_lastMovePosition);
        // Listeners are notified of a click only while the crosshair is shown.
        if (m_showCrosshair)
        {
            final GEvent gevent = new GEvent();
            processGEvent(gevent, this);
        }
    }
    
    @Override
    public void chartMouseMoved(final ChartMouseEvent event)
    {
        // Converts the coordinates of the event to chart (x,y) coordinates.
        final Rectangle2D dataArea = m_panel.getScreenDataArea();
        // Screen to data conversion uses the current data area; X is read on the bottom edge,
        // primary Y on the left.
        final Double x = m_xAxis.getValueAxis().java2DToValue(event.getTrigger().getX(), dataArea, RectangleEdge.BOTTOM);
        final Double y =
                m_yAxisPrimary.getValueAxis().java2DToValue(event.getTrigger().getY(), dataArea, RectangleEdge.LEFT);
        final ValueAxis yAxisSecondary = m_yAxisSecondary.getValueAxis();
        Double ySecondary = null;
        // A hidden secondary axis leaves ySecondary null, which generateLabel then skips.
        if (yAxisSecondary.isVisible())
        {
            ySecondary = yAxisSecondary.java2DToValue(event.getTrigger().getY(), dataArea, RectangleEdge.RIGHT);
        }
        m_lastMovePosition.setValues(x, y, ySecondary);
        
        // The horizontal crosshair follows the primary Y axis only.
        m_xCrosshair.setValue(x);
        m_yCrosshair.setValue(y);
        
    }
    
    /**
     * @return Returns the lastClickPosition.
     */
    public GPlotPosition getLastClickPosition()
    {
        // Returns the live object, which is overwritten on each click.
        return m_lastClickPosition;
    }
    
    @Override
    public String generateLabel(final Crosshair crosshair)
    {
        final StringBuilder returnValue = new StringBuilder();
        
        // One generator serves both crosshairs; they are told apart by identity.
        if ((crosshair == m_xCrosshair) && (m_lastMovePosition.getX() != null))
        {
            returnValue.append(" X = ");
            returnValue.append(m_xAxis.format(m_lastMovePosition.getX().doubleValue()));
        } else
        {
            if (m_lastMovePosition.getY() != null)
            {
                returnValue.append(" Y = ");
                returnValue.append(m_yAxisPrimary.format(m_lastMovePosition.getY().doubleValue()));
            }
            // Y' is added only when the secondary axis is really shown.
            if (isSecondaryAxisVisible() && (m_lastMovePosition.getYSecondary() != null))
            {
                returnValue.append(" Y' = ");
                returnValue.append(m_yAxisSecondary.format(m_lastMovePosition.getYSecondary().doubleValue()));
            }
        }
        
        return returnValue.toString();
    }   
    
    /**
     * Known Axis types. 
     */
    public enum GAxisType
    {
        Number,
        Date,
        Log
    }
    
    /**
     * Container for X or Y axis
     */
    private static class GAxis
    {
        /**
         * Null only if the type matches no case below.
         */
        private ValueAxis m_axis;
        private GAxisType m_type;
        
        /**
         * Create a GAxis.
         * @param type axis ype
         * @param title axis title
         */
        private GAxis(final GAxisType type, final String title)
        {
            super();
            m_type = type;
            
            switch (m_type)
            {
                case Number:
                    m_axis = new NumberAxis(title);
                    // the number axis does not include 0 in the auto-range
                    ((NumberAxis)m_axis).setAutoRangeIncludesZero(false);
                    break;
                    
                case Log:
                    m_axis = new LogAxis(title);
                    break;
                    
                case Date:
                    m_axis = new DateAxis(title);
                    break;
                    
                default:
                    break;
            }
            
        }
        
        /**
         * @return axis value axis
         */
        private ValueAxis getValueAxis()
        {
            return m_axis;
        }
        
        /**
         * Sets axis format.
         * @param formater format to use
         */
        private void setFormater(final Format formater)
        {
            // clone format
            final Format formatClone =  (Format)formater.clone();
            
            // sets format for Axis
            switch (m_type)
            {
                // The format must fit the axis type: NumberFormat for Number and Log, DateFormat
                // for Date, otherwise the cast throws ClassCastException. The clone means later
                // changes to the caller's format object do not reach the axis.
                case Number:
                    final NumberAxis axis = (NumberAxis) m_axis;
                    axis.setNumberFormatOverride((NumberFormat) formatClone);
                    break;
                    
                case Log:
                    final LogAxis axisLog = (LogAxis) m_axis;
                    axisLog.setNumberFormatOverride((NumberFormat) formatClone);
                    break;
                    
                case Date:
                    final DateAxis aDateAxis = (DateAxis) m_axis;
                    aDateAxis.setDateFormatOverride((DateFormat) formatClone);
                    break;
                    
                default:
                    break;
            }
        }   
        
        /**
         * Converts value to string using axis formating.
         * @param value the value to convert
         * @return the string value
         */
        private String format(final double value)
        {
            // Stays null only when no case matches.
            String stringValue = null;
            
            switch (m_type)
            {
                case Number:
                    final NumberAxis axis = (NumberAxis) m_axis;
                    final Format format = axis.getNumberFormatOverride();
                    if (format == null)
                    {
                        // Without an override, precision follows the current tick unit, so a label
                        // matches the axis ticks.
                        stringValue = axis.getTickUnit().valueToString(value);
                    } else
                    {
                        stringValue = format.format(value);
                    }
                    break;
                    
                case Log:
                    final LogAxis axisLog = (LogAxis) m_axis;
                    final Format logFormat = axisLog.getNumberFormatOverride();
                    if (logFormat == null)
                    {
                        stringValue = axisLog.getTickUnit().valueToString(value);
                    }  else
                    {
                        stringValue = logFormat.format(value);
                    }
                    break;
                    
                case Date:
                    final DateAxis aDateAxis = (DateAxis) m_axis;
                    final Format dateFormat = aDateAxis.getDateFormatOverride();
                    if (dateFormat == null)
                    {
                        stringValue = aDateAxis.getTickUnit().valueToString(value);
                    } else
                    {
                        // A Double passed to a DateFormat is read as milliseconds since the epoch.
                        stringValue = dateFormat.format(value);
                    }
                    break;
                    
                default:
                    break;
            }
            return stringValue;
        }
        
        /**
         * sets tick interval.
         * @param tickInterval the tick interval or null for default interval
         */
        private void setTickInterval(final Double tickInterval)
        {
            if (tickInterval == null)
            {
                // A null interval restores automatic tick selection.
                m_axis.setAutoTickUnitSelection(true); 
            } else
            {
                switch (m_type)
                {
                    case Number:
                        final NumberAxis axisNumber = (NumberAxis) m_axis;
                        // Setting an explicit unit turns automatic tick selection off in
                        // JFreeChart.
                        axisNumber.setTickUnit(new NumberTickUnit(tickInterval));
                        break;
                        
                    case Log:
                        final LogAxis axisLog = (LogAxis) m_axis;
                        axisLog.setTickUnit(new NumberTickUnit(tickInterval));
                        break;
                        
                    case Date:
                        final DateAxis aDateAxis = (DateAxis) m_axis;
                        // The interval is in milliseconds and cut to an int: 1500.7 gives 1500,
                        // and anything above 2147483647 ms, about 24.8 days, is clamped to that
                        // value.
                        aDateAxis.setTickUnit(new DateTickUnit(DateTickUnitType.MILLISECOND, tickInterval.intValue()));
                        
                        break;
                        
                    default:
                        break;
                }
            }
        }
    }    
    
    /**
     * Renderer which can break the line to represents gaps.<br>
     * The gap is determined thanks to "threshold" both on X and Y.
     * A gap is drawn when distance between 2 consecutive points is "greater" than "threshold"
     */
    private static class GLineRenderer extends XYLineAndShapeRenderer
    {
        private static final long serialVersionUID = -2876628870447563402L;
        private Double m_xGapThreshold;
        private Double m_yGapThreshold;
        
        /**
         * Create a new <code>GLineRenderer</code> with no threshold
         */
        public GLineRenderer()
        {
            this(null, null);
        }
        
        /**
         * Create a new <code>GLineRenderer</code> with given thresholds
         * @param xGapThreshold the X threshold or null
         * @param yGapThreshold the Y threshold or null
         */
        public GLineRenderer(final Double xGapThreshold, final Double yGapThreshold)
        {
            // Lines on and shapes off by default; addSerie then sets both per series.
            super(true, false);
            m_xGapThreshold = xGapThreshold;
            m_yGapThreshold = yGapThreshold;
        }
        
        /**
         * Sets the thresholds used to determine gap between point.
         * @param xGapThreshold the x Threshold or null (no gap for X)
         * @param yGapThreshold the y Threshold or null (no gap for Y)
         */
        protected void setGapThresholds(final Double xGapThreshold, final Double yGapThreshold)
        {
            m_xGapThreshold = xGapThreshold;
            m_yGapThreshold = yGapThreshold;
            // Lets the chart redraw with the new thresholds.
            fireChangeEvent();
        }
        
        @Override
        protected void drawPrimaryLine(final XYItemRendererState state, final Graphics2D g2, final XYPlot plot,
                final XYDataset dataset, final int pass, final int series, final int item, final ValueAxis domainAxis,
                final ValueAxis rangeAxis, final Rectangle2D dataArea)
        {
            boolean doPlot = true;
            // The first item has no previous point to compare with.
            if (item > 0)
            {
                final double x0 = dataset.getXValue(series, item - 1);
                final double x1 = dataset.getXValue(series, item);
                if (!Double.isNaN(x0) && !Double.isNaN(x1))
                {
                    // Strictly less than: with threshold 10, a step from 0 to 9.9 is drawn but 0
                    // to 10 leaves a gap. The absolute value makes decreasing X work too.
                    doPlot = (m_xGapThreshold == null) || (StrictMath.abs(x1 - x0) < m_xGapThreshold);
                } else
                {
                    // A NaN at either end always breaks the line.
                    doPlot = false;
                }
                
                // Y is tested only once X has passed.
                if (doPlot)
                {
                    final double y0 = dataset.getYValue(series, item - 1);
                    final double y1 = dataset.getYValue(series, item);
                    if (!Double.isNaN(y0) && !Double.isNaN(y1))
                    {
                        doPlot = (m_yGapThreshold == null) || (StrictMath.abs(y1 - y0) < m_yGapThreshold);
                    } else
                    {
                        doPlot = false;
                    }
                }
            }
            // Only the connecting segment is skipped; markers drawn elsewhere are not affected.
            if (doPlot)
            {
                super.drawPrimaryLine(state, g2, plot, dataset, pass, series, item, domainAxis, rangeAxis, dataArea);
            }
        }
        
        @Override
        public int hashCode()
        {
            // Both thresholds are hashed, consistent with equals below.
            int result = super.hashCode();
            result = HashUtilities.hashCode(result, m_xGapThreshold);
            result = HashUtilities.hashCode(result, m_yGapThreshold);
            return result;
        }
        
        @Override
        public boolean equals(final Object obj)
        {
            boolean isEqual;
            
            if (obj == this)
            {
                isEqual = true;
            } else if (obj instanceof GLineRenderer)
            {
                if (super.equals(obj))
                {
                    final GLineRenderer otherObject = (GLineRenderer) obj;
                    isEqual = ObjectUtilities.equal(otherObject.m_xGapThreshold, m_xGapThreshold)
                            && ObjectUtilities.equal(otherObject.m_yGapThreshold, m_yGapThreshold);
                } else
                {
                    isEqual = false;
                }
            } else
            {
                isEqual = false;
            }
            return isEqual;
        }
        
    }
    
    /**
     * Xy plot position.
     */
    public static class GPlotPosition
    {
        private Double m_x;
        private Double m_y;
        private Double m_ySecondary;
        
        protected GPlotPosition()
        {
            // NaN until the first mouse move; afterwards ySecondary may be null, so callers must
            // handle both NaN and null.
            m_x = Double.NaN;
            m_y = Double.NaN;
            m_ySecondary = Double.NaN;
        }
        
        private void setValues(final Double x, final Double y, final Double ySecondary)
        {
            m_x = x;
            m_y = y;
            m_ySecondary = ySecondary;
        }
        
        private void setValues(final GPlotPosition otherPosition)
        {
            m_x = otherPosition.m_x;
            m_y = otherPosition.m_y;
            m_ySecondary = otherPosition.m_ySecondary;
        }
        
        /**
         * @return X
         */
        public Double getX()
        {
            return m_x;
        }
        
        /**
         * @return primary Y
         */
        public Double getY()
        {
            return m_y;
        }
        
        /**
         * @return secondary Y
         */
        public Double getYSecondary()
        {
            return m_ySecondary;
        }        
    }
}
