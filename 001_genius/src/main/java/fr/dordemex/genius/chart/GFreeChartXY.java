/*
 * Wraps a JFreeChart XY plot in a GComponent with two series collections: dataset 0 is drawn
 * against the primary y axis and dataset 1 against a secondary y axis, each with its own
 * GLineRenderer. Series are added by name to one of the two collections, and their colour, shape,
 * tooltips and gap thresholds are kept in one name-keyed map. After each add or remove, the
 * renderer of that dataset is rebuilt from the map by series position. Mouse moves convert pixels
 * to data values through the GAxis wrappers and move the crosshairs, and clicks copy that position
 * and may raise a GEvent. GAxis hides the per-type handling of number, log, date and Julian date
 * axes.
 */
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
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.jfree.chart.labels.XYToolTipGenerator;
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
 * Acts as its own chart mouse listener and as the label generator for both crosshairs, so mouse
 * state and crosshair text share the position fields below.
 */
public class GFreeChartXY extends GComponent implements GDisplay,
		ChartMouseListener, CrosshairLabelGenerator {

	/** Default chart style */
	private static ChartTheme s_standardChartTheme = null;

	/**
	 * Legend that the JFreeChart constructor creates, kept so updateLegendDisplay can take it off
	 * and put it back without building a new one.
	 */
	private final LegendTitle defaultLegend;

	/**
	 * The x, primary y and secondary y wrappers must exist before createXYChart runs, because it
	 * reads their ValueAxis objects.
	 */
	private final GAxis mxAxis;

	private final GAxis myAxisPrimary;

	private final GAxis myAxisSecondary;

	/**
	 * Domain and range crosshairs whose values follow the mouse in chartMouseMoved.
	 */
	private final Crosshair mxCrosshair, myCrosshair;

	private final CrosshairOverlay mcrosshairOverlay;

	/**
	 * The move position is overwritten on every mouse move, and the click position is copied from
	 * it on each click.
	 */
	private final GPlotPosition mlastMovePosition, mlastClickPosition;

	private final ChartPanel mpanel;

	private final JFreeChart mchart;

	// keep track on whether the secondary axis should be visible or not
	private boolean mshowYSecondaryAxis;

	private boolean mshowLegend;

	private boolean mshowCrosshair;

	/**
	 * Keyed by series name and shared by both datasets, so a name used on both axes has a single
	 * entry. updateSeriesProperties needs an entry for every series it finds.
	 */
	private final Map<String, GSeriesProperties> mseriesPropertiesMap = new HashMap<>();

	/**
	 * Set up a generic JFreeChart XY utility object.
	 * 
	 * @param chartTitle
	 *            the plot title
	 * @param xAxisTitle
	 *            the x axis title
	 * @param yAxisTitle
	 *            the y axis title
	 * @param addLegends
	 *            whether or not to add legend objects
	 */
	public GFreeChartXY(String chartTitle, String xAxisTitle, String yAxisTitle, String secondaryYTitle, boolean addLegends) {
		// Delegates with a null widget id.
		this(null, chartTitle, xAxisTitle, yAxisTitle, secondaryYTitle, addLegends);
	}

	/**
	 * Set up a generic JFreeChart XY utility object.
	 * 
	 * @param widgetId
	 *            the id of the widget (useful while capturing and debugging)
	 * @param chartTitle
	 *            the plot title
	 * @param xAxisTitle
	 *            the x axis title
	 * @param yAxisTitle
	 *            the y axis title
	 * @param addLegends
	 *            whether or not to add legend objects
	 */
	public GFreeChartXY(String widgetId, String chartTitle, String xAxisTitle,
			String yAxisTitle, String secondaryYTitle, boolean addLegends) {
		// Defaults both the x axis and the y axes to plain number axes.
		this(widgetId, chartTitle, GAxisType.Number, GAxisType.Number,
				xAxisTitle, yAxisTitle, secondaryYTitle, addLegends);
	}

	public GFreeChartXY(String chartTitle, GAxisType xAxisType,
			GAxisType yAxisType, String xAxisTitle, String yAxisTitle,
			String secondaryYTitle, boolean addLegends) {
		this(null, chartTitle, xAxisType, yAxisType, xAxisTitle, yAxisTitle, secondaryYTitle,
				addLegends);
	}

	public GFreeChartXY(String widgetId, String chartTitle, GAxisType xAxisType,
			GAxisType yAxisType, String xAxisTitle, String yAxisTitle,
			String secondaryYTitle, boolean addLegends) {
		// Passes the primary y type again, so the secondary y axis gets the same axis type.
		this(widgetId, chartTitle, xAxisType, yAxisType, yAxisType, xAxisTitle, yAxisTitle,
				secondaryYTitle, addLegends);
	}

	public GFreeChartXY(String widgetId, String chartTitle, GAxisType xAxisType,
			GAxisType yAxisType, GAxisType ySecondaryAxisType, String xAxisTitle, String yAxisTitle,
			String secondaryYTitle, boolean addLegends) {
		// The steps below run in order: axes, chart, legend, plot setup, second dataset and its
		// renderer and axis, then crosshairs and panel. Later steps read fields that earlier steps
		// set.
		super(widgetId);

		mxAxis = new GAxis(xAxisType, xAxisTitle);
		myAxisPrimary = new GAxis(yAxisType, yAxisTitle);
		myAxisSecondary = new GAxis(ySecondaryAxisType, secondaryYTitle);
		// Hidden for now; the setSecondaryYAxeTitle call further down works out the real
		// visibility from the title and mshowYSecondaryAxis.
		myAxisSecondary.getValueAxis().setVisible(false);
		mshowYSecondaryAxis = true;

		mchart = createXYChart(chartTitle);
		// The legend made by the JFreeChart constructor is saved and removed, and showLegend then
		// adds it back only when addLegends is true.
		defaultLegend = mchart.getLegend();
		mchart.removeLegend();
		mshowLegend = false;
		showLegend(addLegends);

		// chart configure
		getPlot().setBackgroundPaint(Color.white);
		// Black grid lines on a white background.
		getPlot().setDomainGridlinePaint(Color.black);
		getPlot().setRangeGridlinePaint(Color.black);

		// Secondary Y axis dataset
		getPlot().setDataset(1, new XYSeriesCollection());

		// Renderer used by the secondary dataset
		getPlot().setRenderer(1, new GLineRenderer());

		// The ranges of the two datasets are tied to the two axes,
		// respectively.
		// So the primary axis is applied by default.
		getPlot().setRangeAxis(1, myAxisSecondary.getValueAxis());
		// Dataset 0 goes to range axis 0, which createXYChart set to the primary axis.
		getPlot().mapDatasetToRangeAxis(0, 0);
		// But we need to explicitely tell that renderer #1 will use the
		// secondary axis.
		getPlot().mapDatasetToRangeAxis(1, 1);

		// A null secondary title leaves the secondary axis hidden, even though mshowYSecondaryAxis
		// is true.
		setSecondaryYAxeTitle(secondaryYTitle);

		mlastMovePosition = new GPlotPosition();
		mlastClickPosition = new GPlotPosition();
		mpanel = new ChartPanel(mchart);
		// Crosshair values start as NaN and get real values on the first mouse move.
		mxCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0f));
		myCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0f));
		// Must come after both crosshairs are built, because createCrosshair sets their labels and
		// adds them to the overlay.
		mcrosshairOverlay = createCrosshair();
		mshowCrosshair = false;
		// mshowCrosshair is false here, so this call changes nothing and the overlay stays off the
		// panel until showChrossHair(true) is called.
		showChrossHair(mshowCrosshair);
		mpanel.addChartMouseListener(this);
		// The panel carries the widget id as its name.
		mpanel.setName(getWidgetId()); // for capture & debug
	}

	/** Builds the XY chart. */
	private JFreeChart createXYChart(String chartTitle) {
		// create the dataset and the renderer
		XYDataset dataset = new XYSeriesCollection();
		// Each GLineRenderer makes its own GToolTipGenerator, so dataset 0 and dataset 1 keep
		// separate tooltip tables.
		GLineRenderer renderer = new GLineRenderer();

		// add axes to plot
		XYPlot plot = new XYPlot(dataset, mxAxis.getValueAxis(),
				myAxisPrimary.getValueAxis(), renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);

		// create the chart utility object
		JFreeChart chart = new JFreeChart(chartTitle, JFreeChart.DEFAULT_TITLE_FONT,
				plot, true);
		// The theme is cached in a static field and shared by every instance of this class.
		getStandardChartTheme().apply(chart);
		return chart;
	}

	/**
	 * Both crosshairs get this object as their label generator, so generateLabel builds the text
	 * for each of them.
	 */
	private CrosshairOverlay createCrosshair() {
		mxCrosshair.setLabelVisible(true);
		mxCrosshair.setLabelGenerator(this);
		myCrosshair.setLabelVisible(true);
		myCrosshair.setLabelGenerator(this);
		CrosshairOverlay crosshairOverlay = new CrosshairOverlay();
		crosshairOverlay.addDomainCrosshair(mxCrosshair);
		crosshairOverlay.addRangeCrosshair(myCrosshair);
		return crosshairOverlay;
	}

	/**
	 * Adds or removes the overlay only when the flag actually changes, so calling it twice with
	 * true does not add the overlay twice.
	 */
	public void showChrossHair(boolean showCrosshair) {
		if (mshowCrosshair && !showCrosshair)
			mpanel.removeOverlay(mcrosshairOverlay);
		if (!mshowCrosshair && showCrosshair)
			mpanel.addOverlay(mcrosshairOverlay);
		mshowCrosshair = showCrosshair;
	}

	/**
	 * @param title
	 *            the JFreeChart title to set
	 */
	public void setTitle(String title) {
		mchart.setTitle(title);
	}

	/**
	 * @return the JFreeChart title
	 */
	public String getTitle() {
		// Returns null when the chart has no title.
		String titleString = null;
		TextTitle title = mchart.getTitle();
		if (title != null) {
			titleString = title.getText();
		}
		return titleString;
	}

	public void setSubTitle(String subTitle) {
		// JFreeChart keeps the legend in its subtitle list, so clearing subtitles also removes the
		// legend. The updateLegendDisplay call below puts it back after the new text subtitle.
		mchart.clearSubtitles();
		if (subTitle != null) {
			TextTitle textSubTitle = new TextTitle(subTitle, new Font(Font.DIALOG,
					Font.ITALIC, 14));
			mchart.addSubtitle(textSubTitle);
		}
		updateLegendDisplay(); // legend location depends on whether there are
							// subtitles
	}

	public String getSubTitle() {
		String subTitleString = null;
		Title title = null;
		// Before setSubTitle is called, subtitle 0 can be the legend, which is not a TextTitle, so
		// this method then returns null.
		if (mchart.getSubtitleCount() > 0) {
			title = mchart.getSubtitle(0); // get the first title
		}
		if ((title != null) && (title instanceof TextTitle)) {
			subTitleString = ((TextTitle) title).getText();
		}
		return subTitleString;
	}

	/**
	 * @param title
	 *            the x axis title
	 */
	public void setXAxeTitle(String title) {
		// A null title hides the whole x axis, tick labels included.
		getPlot().getDomainAxis().setLabel(title);
		getPlot().getDomainAxis().setVisible(title != null);
	}

	/**
	 * @param title
	 *            the y axis title
	 */
	public void setYAxeTitle(String title) {
		getPlot().getRangeAxis(0).setLabel(title);
		// Same rule as the x axis: a null title hides primary y axis 0.
		getPlot().getRangeAxis(0).setVisible(title != null);
	}

	/**
	 * @param title
	 *            the secondary y axis title
	 */
	public void setSecondaryYAxeTitle(String title) {
		getPlot().getRangeAxis(1).setLabel(title);
		// Visibility depends on both the label and the showYSecondaryAxis flag, so it is worked
		// out in one place.
		updateYSecondaryAxisVisibility();
	}

	public void showYSecondaryAxis(boolean showYSecondaryAxis) {
		mshowYSecondaryAxis = showYSecondaryAxis;
		updateYSecondaryAxisVisibility();
	}

	private void updateYSecondaryAxisVisibility() {
		// if a secondary axis title is defined and if the axis is meant to be visible
		String ySecondaryAxisTitle = getPlot().getRangeAxis(1).getLabel();
		// Visible only when both hold. For example, a title "Temp" with the flag false gives a
		// hidden axis, and a null title with the flag true also gives a hidden axis.
		getPlot().getRangeAxis(1).setVisible(ySecondaryAxisTitle != null && mshowYSecondaryAxis);
	}
	
	/**
	 * The series argument is the position of the series in the chosen dataset, not its name.
	 * Thresholds set here live only in the renderer, and the next updateSeriesProperties on that
	 * dataset clears them and reloads them from the series properties.
	 */
	public void setPlotGapThreshold(boolean secondaryPlot, int series, Double xGapThreshold,
			Double yGapThreshold) {
		XYPlot plot = (XYPlot) mchart.getPlot();
		int plotIndex = 0;
		if (secondaryPlot) {
			plotIndex = 1;
		}
		GLineRenderer renderer = (GLineRenderer) plot
				.getRenderer(plotIndex);
		renderer.setGapThresholds(series, xGapThreshold, yGapThreshold);
	}

	/** Adds a data series to the Chart. */
	public void addSerie(String serieName, double[] xValueArray,
			double[] yValueArray, List<String> tooltipArray, Color color,
			Shape shape, boolean useSecondaryYAxis, Double xGapThreshold,
			Double yGapThreshold) throws GFreeChartException {
		// The length check runs before anything changes, so a mismatch leaves the chart as it was.
		if (xValueArray.length != yValueArray.length) {
			throw new GFreeChartException(
					String.format(
							"X and Y arrays shall have the same number of items (%d != %d).",
							xValueArray.length, yValueArray.length));
		}
		// create the data series
		XYSeries dataSerieXY = new XYSeries(serieName, false);
		// autoSort is false, so points keep the order of the arrays and lines join them in that
		// order.
		for (int i = 0; i < xValueArray.length; i++) {
			// julian days are converted to milliseconds
			double xValue = xValueArray[i];
			if (mxAxis.mtype == GAxisType.JulianDate)
				xValue *= 8.64E07;
			double yValue = yValueArray[i];
			// The y values are scaled according to the type of the axis the series is drawn on.
			if ((useSecondaryYAxis ? myAxisSecondary : myAxisPrimary).mtype == GAxisType.JulianDate)
				yValue *= 8.64E07;
			dataSerieXY.add(xValue, yValue);
		}

		// false selects dataset 0 and the primary axis, true selects dataset 1 and the secondary
		// axis.
		int dataSetId = 0;
		if (useSecondaryYAxis)
			dataSetId = 1;

		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
		dataSet.addSeries(dataSerieXY);
		getPlot().setDataset(dataSetId, dataSet);

		// Adding a name that is already in the map replaces its properties for whichever dataset
		// uses that name.
		mseriesPropertiesMap.put(serieName, new GSeriesProperties(color,
				shape, tooltipArray, xGapThreshold, yGapThreshold));

		// The whole dataset is refreshed because renderer settings are stored by series position,
		// not by name.
		updateSeriesProperties(dataSetId);
		updateLegendDisplay();
	}

	/**
	 * Clears all gap thresholds, then walks the collection in order, using each series' position
	 * as the renderer index. Every series key must be a String with an entry in
	 * mseriesPropertiesMap.
	 */
	private void updateSeriesProperties(int datasetId) {
		GLineRenderer renderer = (GLineRenderer) getPlot().getRenderer(
				datasetId);
		renderer.clearGapThreshold();
		// set colors and shapes of the defined series
		XYSeriesCollection seriesCollection = (XYSeriesCollection) getPlot().getDataset(datasetId);
		List<XYSeries> seriesList = seriesCollection.getSeries();
		int seriesIndex = 0;
		for (XYSeries series : seriesList) {
			String seriesName = (String) series.getKey();
			GSeriesProperties prop = mseriesPropertiesMap.get(seriesName);
			// shape from property
			boolean drawLine = (prop.getShape() == null);
			renderer.setSeriesLinesVisible(seriesIndex, drawLine);
			renderer.setSeriesShapesVisible(seriesIndex, !drawLine);
			// Every series gets a fixed stroke width of 2.
			renderer.setSeriesStroke(seriesIndex, new BasicStroke(2.0f));
			renderer.setSeriesPaint(seriesIndex, prop.getColor());
			renderer.setGapThresholds(seriesIndex, prop.getXGapThreshold(), prop.getYGapThreshold());

			XYToolTipGenerator tooltipGenerator = renderer
					.getBaseToolTipGenerator();
			// The base generator is the GToolTipGenerator set up in the GLineRenderer constructor,
			// and its lists are re-keyed here by the current series position.
			if (tooltipGenerator instanceof GFreeChartXY.GToolTipGenerator) {
				List<String> tooltipList = prop.getTooltipList();
				((GFreeChartXY.GToolTipGenerator) tooltipGenerator)
						.setToolTipSeries(seriesIndex, tooltipList);
			}

			// When the shape is null, any shape already set at this index stays, but it is hidden
			// by setSeriesShapesVisible above.
			if (prop.getShape() != null) {
				renderer.setSeriesShape(seriesIndex, prop.getShape());
			}
			seriesIndex++;
		}
	}

	/** Adds a data series to the Chart. */
	public void addSerie(String serieName, double[] xValueArray,
			double[] yValueArray, List<String> tooltipList, Color color,
			Shape shape) throws GFreeChartException {
		addSerie(serieName, xValueArray, yValueArray, tooltipList, color,
				shape, false, null, null);
	}

	/**
	 * Takes the XYSeries as given, with no Julian day scaling. It stores the caller's
	 * serieProperty object itself, after overwriting its shape.
	 */
	public void addSerie(String serieName, boolean useSecondaryYAxis,
			GSeriesProperties serieProperty, XYSeries serieDataSet, Shape shape) {
		int dataSetId = 0;
		if (useSecondaryYAxis == true)
			dataSetId = 1;

		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
		dataSet.addSeries(serieDataSet);
		getPlot().setDataset(dataSetId, dataSet);

		serieProperty.setShape(shape);
		mseriesPropertiesMap.put(serieName, serieProperty);
		updateSeriesProperties(dataSetId);
		updateLegendDisplay();
	}

	public GSeriesProperties getSerieProperties(String serieName) {
		return mseriesPropertiesMap.get(serieName);
	}

	/**
	 * Looks the series up by name in the chosen dataset only.
	 */
	public XYSeries getXYDataSet(String serieName, boolean secondaryYAxis) {
		int dataSetId = 0;
		if (secondaryYAxis)
			dataSetId = 1;

		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
		return dataSet.getSeries(serieName);
	}

	/**
	 * Remove a data series from the Chart.
	 * 
	 * @param serieName
	 *            identify the data series
	 * @param secondaryYAxis
	 *            whether the serie is about secondary axis
	 */
	public void removeSeries(String serieName, boolean secondaryYAxis) {
		int dataSetId = 0;
		if (secondaryYAxis)
			dataSetId = 1;

		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
		// Properties are dropped before the renderer is refreshed, so the remaining series are
		// re-indexed from the map without this name, unless a series of that name is left on the
		// other axis.
		if (((XYSeriesCollection) getPlot().getDataset(1 - dataSetId)).getSeriesIndex(serieName) < 0)
			mseriesPropertiesMap.remove(serieName);
		// A name that is not in this dataset gives -1 here. Unlike addSerie, the legend is not
		// refreshed afterwards.
		int serieIndex = dataSet.getSeriesIndex(serieName);
		dataSet.removeSeries(serieIndex);
		updateSeriesProperties(dataSetId);
	}

	/** Remove all of the data series from the Chart. */
	public void removeAllSeries() {
		// Empties both collections but leaves the properties map and the renderer settings for
		// each position as they are.
		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(0);
		dataSet.removeAllSeries();
		dataSet = (XYSeriesCollection) getPlot().getDataset(1);
		dataSet.removeAllSeries();
	}

	/**
	 * Set the line color of a series.
	 * @param serieName
	 *            the series to modify
	 * @param secondaryYAxis
	 *            whether the serie is about secondary axis
	 * @param color
	 *            New color
	 */
	public void setColorSeries(String serieName, boolean secondaryYAxis, Color color) {
		int dataSetId = 0;
		if (secondaryYAxis)
			dataSetId = 1;

		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
		// The colour is looked up by the series' current position in its dataset.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) getPlot().getRenderer(dataSetId);
		int serieId = dataSet.getSeriesIndex(serieName);
		// The renderer is changed only when the colour differs. The map entry is always updated,
		// so the name must already be in the map.
		if (!ObjectUtilities.equal(renderer.getSeriesPaint(serieId), color)) {
			renderer.setSeriesPaint(serieId, color);
		}
		mseriesPropertiesMap.get(serieName).setColor(color);
	}

	/**
	 * Set the shape of a series.
	 * @param serieName
	 *            the series to modify
	 * @param secondaryYAxis
	 *            whether the serie is about secondary axis
	 * @param shape
	 *            if null then display as a line
	 */
	public void setSeriesShape(String serieName, boolean secondaryYAxis, Shape shape) {
		int dataSetId = 0;
		if (secondaryYAxis)
			dataSetId = 1;

		XYSeriesCollection dataSet = (XYSeriesCollection) getPlot().getDataset(dataSetId);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) getPlot().getRenderer(dataSetId);
		int serieId = dataSet.getSeriesIndex(serieName);
		boolean shapeDefined = (shape != null);
		// The renderer changes only when the shape really changes: null to a shape, or a shape to
		// a different shape or to null. For example, going from a circle to null sets the shape to
		// null, hides shapes and shows the line. Going from null to null changes nothing.
		if ((renderer.getSeriesShape(serieId) == null) && (shapeDefined)
				|| (renderer.getSeriesShape(serieId) != null && !renderer.getSeriesShape(serieId).equals(shape))) {
			renderer.setSeriesShape(serieId, shape);
			renderer.setSeriesShapesVisible(serieId, shapeDefined);
			renderer.setSeriesLinesVisible(serieId, !shapeDefined);
		}
		// The map keeps the new shape, so a later updateSeriesProperties draws the series the same
		// way.
		mseriesPropertiesMap.get(serieName).setShape(shape);
	}

	// Methods implementing GDisplay interface
	public void display() {
		// Hands the component to doDisplay, which this class inherits.
		doDisplay(this);
	}

	/**
	 * The ChartPanel is the Swing component for this object, and getChartPanel returns the same
	 * panel.
	 */
	public Component getComponent() {
		return mpanel;
	}

	// Specific methods
	public ChartPanel getChartPanel() {
		return mpanel;
	}

	/**
	 * show the last legend configuration.
	 * 
	 * @param show
	 *            flag to show the legend.
	 */
	public void showLegend(boolean show) {
		mshowLegend = show;
		updateLegendDisplay();
	}

	private void updateLegendDisplay() {
		// Removing first means the legend is never added twice, and re-adding puts it after any
		// subtitles.
		mchart.removeLegend();
		if (mshowLegend) {
			if (defaultLegend != null) {
				mchart.addLegend(defaultLegend);
			}
		}
	}

	/**
	 * Returns the standard chart theme cached.
	 * 
	 * @return the theme
	 */
	private ChartTheme getStandardChartTheme() {
		// Created once on first use and then reused by every chart built later.
		if (s_standardChartTheme == null) { // use default
			s_standardChartTheme = StandardChartTheme.createJFreeTheme();

		}
		return s_standardChartTheme;
	}

	private boolean isSecondaryAxisVisible() {
		// Uses the axis' own visibility and the flag together, so the Y' part of a crosshair label
		// appears only when both are true.
		return getPlot().getRangeAxis(1).isVisible() && mshowYSecondaryAxis == true;
	}
	
	protected XYPlot getPlot() {
		return (XYPlot) mchart.getPlot();
	}

	// Min & Max values shall be in fact defined with GAxis but careful
	// JFreeChart API uses range instead of min/max values.
	// It's OK if min/max values are used for absolute zoom, but if used for
	// relative zoom, then the real min/max is lost and the API shall be carefully
	// redefined or some hashmap may be gathered.
	public void setXZoom(Double minValue, Double maxValue) {
		// Both bounds must be given for a fixed range. If either is null, the axis goes back to
		// auto-range.
		if (minValue != null && maxValue != null)
			getPlot().getDomainAxis().setRange(minValue, maxValue);
		else
			getPlot().getDomainAxis().setAutoRange(true);
	}

	public void setYZoom(boolean secondaryAxis, Double minValue, Double maxValue) {
		int axisId = 0;
		if (secondaryAxis)
			axisId = 1;

		// axisId 0 is the primary y axis and 1 is the secondary one, with the same null rule as
		// setXZoom.
		if (minValue != null && maxValue != null)
			getPlot().getRangeAxis(axisId).setRange(minValue, maxValue);
		else
			getPlot().getRangeAxis(axisId).setAutoRange(true);
	}

	public void setXTickInterval(Double tickInterval) {
		// A null interval turns automatic tick selection back on.
		mxAxis.setTickInterval(tickInterval);
	}

	public void setYTickInterval(boolean secondaryAxis, Double tickInterval) {
		if (secondaryAxis)
			myAxisSecondary.setTickInterval(tickInterval);
		else
			myAxisPrimary.setTickInterval(tickInterval);
	}

	public void setXFormat(Format format) {
		// The Format must fit the axis type: a NumberFormat for Number and Log axes, a DateFormat
		// for Date and JulianDate axes.
		mxAxis.setFormater(format);
	}

	public void setYFormat(boolean secondaryAxis, Format format) {
		if (secondaryAxis)
			myAxisSecondary.setFormater(format);
		else
			myAxisPrimary.setFormater(format);
	}

	// Implement ChartMouseListener interface
	public void chartMouseClicked(ChartMouseEvent event) {
		// The click position comes from the last mouse move, not from this event's coordinates.
		mlastClickPosition.setValues(mlastMovePosition);
		// A GEvent is raised only while the crosshair is shown, and processGEvent is inherited.
		if (mshowCrosshair) {
			// Create GEvent from this event
			GEvent gevent = new GEvent();
			// Process GEvent and notify labels
			processGEvent(gevent, this);
		}
	}

	public void chartMouseMoved(ChartMouseEvent event) {
		// Screen pixels become data values by mapping the mouse point through each axis over the
		// panel's data area, with the x axis at the bottom edge.
		Rectangle2D dataArea = mpanel.getScreenDataArea();
		Double x = mxAxis.getValueAxis().java2DToValue(
				event.getTrigger().getX(), dataArea, RectangleEdge.BOTTOM);
		Double y = myAxisPrimary.getValueAxis().java2DToValue(
				event.getTrigger().getY(), dataArea, RectangleEdge.LEFT);

		ValueAxis yAxisSecondary = myAxisSecondary.getValueAxis();
		Double ySecondary = null;
		// The secondary value is worked out only when that axis is visible. Otherwise it stays
		// null, which generateLabel treats as absent.
		if (yAxisSecondary.isVisible()) {
			// calculate the new range
			ySecondary = yAxisSecondary.java2DToValue(
					event.getTrigger().getY(), dataArea, RectangleEdge.RIGHT);
		}
		mlastMovePosition.setValues(x, y, ySecondary);
		// Each move sets both crosshairs, and the overlay then draws them using generateLabel.
		mxCrosshair.setValue(x);
		myCrosshair.setValue(y);
	}

	public GPlotPosition getLastClickPosition() {
		// Returns the same object that later clicks overwrite, not a copy.
		return mlastClickPosition;
	}

	public String generateLabel(Crosshair crosshair) {
		StringBuilder returnValue = new StringBuilder();
		// The x crosshair gets " X = ..." when a move has set x. The y crosshair, or an x
		// crosshair with a null x, gets " Y = ..." and possibly " Y' = ...", for example " Y = 3.5
		// Y' = 120".
		if (crosshair == mxCrosshair && mlastMovePosition.getX() != null) {
			returnValue.append(" X = ");
			returnValue.append(mxAxis.format(mlastMovePosition.getX()));
		} else {
			if (mlastMovePosition.getY() != null) {
				returnValue.append(" Y = ");
				// Before the first move the stored values are NaN, not null, so NaN is formatted
				// here.
				returnValue.append(myAxisPrimary.format(mlastMovePosition.getY()));
			}
			if (this.isSecondaryAxisVisible()) {
				if (mlastMovePosition.getYSecondary() != null) {
					returnValue.append(" Y' = ");
					returnValue.append(myAxisSecondary.format(mlastMovePosition.getYSecondary()));
				}
			}
		}
		return returnValue.toString();
	}

	public GAxis getXAxis() {
		return mxAxis;
	}

	public GAxis getYAxis() {
		return myAxisPrimary;
	}

	/** Plot position inner class **/
	public static class GPlotPosition {

		/**
		 * Fields start as NaN. mySecondary becomes null after any move made while the secondary
		 * axis is hidden.
		 */
		private Double mx = Double.NaN;
		private Double my = Double.NaN;
		private Double mySecondary = Double.NaN;

		protected GPlotPosition() {
		}

		/**
		 * The setters are private, so only the enclosing chart class can change a position.
		 */
		private void setValues(Double x, Double y, Double ySecondary) {
			mx = x;
			my = y;
			mySecondary = ySecondary;
		}

		private void setValues(GPlotPosition otherPosition) {
			mx = otherPosition.mx;
			my = otherPosition.my;
			mySecondary = otherPosition.mySecondary;
		}

		public Double getX() {
			return mx;
		}

		public Double getY() {
			return my;
		}
		
		public Double getYSecondary() {
			return mySecondary;
		}
	}

	/** Series properties inner class **/
	public static class GSeriesProperties {
		/**
		 * Values are stored as given, and the tooltip list is kept by reference.
		 */
		private Color mcolor;
		private Shape mshape;
		private final List<String> mtooltipList;
		private Double mxGapThreshold;
		private Double myGapThreshold;

		public GSeriesProperties(Color color, Shape shape,
				List<String> tooltipList, Double xGapThreshold,
				Double yGapThreshold) {
			this.mcolor = color;
			this.mshape = shape;
			// The list is indexed by item position in the series and read by GToolTipGenerator.
			this.mtooltipList = tooltipList;
			mxGapThreshold = xGapThreshold;
			myGapThreshold = yGapThreshold;
		}

		public List<String> getTooltipList() {
			return mtooltipList;
		}

		protected Color getColor() {
			return mcolor;
		}

		protected Shape getShape() {
			return mshape;
		}

		protected Double getXGapThreshold() {
			return mxGapThreshold;
		}

		protected Double getYGapThreshold() {
			return myGapThreshold;
		}

		protected void setColor(Color color) {
			mcolor = color;
		}
		
		protected void setShape(Shape shape) {
			mshape = shape;
		}
	}

	/** Line renderer inner class **/
	private static class GLineRenderer extends XYLineAndShapeRenderer {

		/**
		 * Gap thresholds are kept per series position, and drawPrimaryLine uses them to skip
		 * segments.
		 */
		private static final long serialVersionUID = -2876628870447563402L;

		private Map<Integer, Double> mxGapThresholdMap;
		private Map<Integer, Double> myGapThresholdMap;

		/** Construct a default renderer. */
		protected GLineRenderer() {
			// Lines on and shapes off by default. updateSeriesProperties then sets each series.
			super(true, false);
			this.setBaseToolTipGenerator(new GToolTipGenerator());
			mxGapThresholdMap = new HashMap<Integer, Double>();
			myGapThresholdMap = new HashMap<Integer, Double>();
		}

		protected void clearGapThreshold() {
			mxGapThresholdMap.clear();
			myGapThresholdMap.clear();
		}

		protected void setGapThresholds(Integer series, Double xGapThreshold,
				Double yGapThreshold) {
			mxGapThresholdMap.put(series, xGapThreshold);
			myGapThresholdMap.put(series, yGapThreshold);

			// Fires a change event so the plot redraws with the new thresholds.
			fireChangeEvent();
		}

		@Override
		protected void drawPrimaryLine(XYItemRendererState state, Graphics2D g2,
				XYPlot plot, XYDataset dataset, int pass, int series, int item,
				ValueAxis domainAxis, ValueAxis rangeAxis,
				Rectangle2D dataArea) {

			// The segment from item-1 to item is skipped if either x or y is NaN, if |dx| is not
			// below the x threshold, or if |dy| is not below the y threshold. A null threshold
			// sets no limit. With an x threshold of 10, points at x=3 and x=15 give |dx|=12, so no
			// line is drawn.
			boolean doPlot = true;
			if (item > 0) {

				double x0 = dataset.getXValue(series, item - 1);
				double x1 = dataset.getXValue(series, item);

				if (Double.isNaN(x0) || Double.isNaN(x1)) {
					doPlot = false;
				} else {

					Double xGapThreshold = mxGapThresholdMap
							.get(series);
					if (xGapThreshold != null) {
						// Strict comparison: a step exactly equal to the threshold also breaks the
						// line.
						doPlot = Math.abs(x1 - x0) < xGapThreshold;
					}
				}

				if (doPlot) {
					double y0 = dataset.getYValue(series, item - 1);
					double y1 = dataset.getYValue(series, item);

					if (Double.isNaN(y0) || Double.isNaN(y1)) {
						doPlot = false;
					} else {

						Double yGapThreshold = myGapThresholdMap
								.get(series);
						if (yGapThreshold != null) {
							doPlot = Math.abs(y1 - y0) < yGapThreshold;
						}
					}
				}

			}

			// Item 0 always reaches the superclass, because there is no earlier point to test
			// against.
			if (doPlot) {
				super.drawPrimaryLine(state, g2, plot, dataset, pass, series,
						item, domainAxis, rangeAxis, dataArea);
			}
		}

		@Override
		public int hashCode() {
			// Includes both threshold maps, to match equals below.
			int result = super.hashCode();
			result = HashUtilities.hashCode(result, mxGapThresholdMap);
			result = HashUtilities.hashCode(result, myGapThresholdMap);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			boolean isEqual;
			if (obj == this) {
				isEqual = true;
			} else if (obj instanceof GLineRenderer) {
				if (super.equals(obj)) {
					GLineRenderer otherObject = (GLineRenderer) obj;
					// Two renderers are equal only if the superclass settings and both threshold
					// maps are equal.
					isEqual = ObjectUtilities.equal(
							otherObject.mxGapThresholdMap, mxGapThresholdMap)
							&& ObjectUtilities.equal(
									otherObject.myGapThresholdMap,
									myGapThresholdMap);
				} else {
					isEqual = false;
				}
			} else {
				isEqual = false;
			}
			return isEqual;
		}
	}

	/**
	 * Tooltip generator inner class.
	 **/
	public static class GToolTipGenerator implements XYToolTipGenerator {

		/**
		 * Keyed by series position, which updateSeriesProperties refreshes after each add or
		 * remove. Keys for positions that no longer hold a series are left in the map.
		 */
		private Map<Integer, List<String>> mtoolTipSeriesMap = new HashMap<Integer, List<String>>();

		public void setToolTipSeries(int serieIndex, List<String> toolTipList) {
			mtoolTipSeriesMap.put(serieIndex, toolTipList);
		}

		public String generateToolTip(XYDataset dataset, int serieIndex,
				int itemIndex) {
			String tooltip;
			// Returns null when the series has no list, the list is null, or the item index is out
			// of range. With a 3-item list, item 3 gives null.
			if (mtoolTipSeriesMap.containsKey(serieIndex)
					&& mtoolTipSeriesMap.get(serieIndex) != null
					&& itemIndex >= 0
					&& mtoolTipSeriesMap.get(serieIndex).size() > itemIndex) {
				tooltip = mtoolTipSeriesMap.get(serieIndex).get(
						itemIndex);
			} else {
				tooltip = null;
			}
			return tooltip;
		}
	}

	/**
	 * Date and JulianDate both use a DateAxis; they differ only in the day-to-millisecond scaling
	 * done in addSerie.
	 */
	public enum GAxisType {
		Number, Date, JulianDate, Log
	};

	public static final class GAxis {

		private ValueAxis maxis;

		private GAxisType mtype;

		private GAxis(GAxisType type, String title) {
			mtype = type;
			switch (mtype) {
			case Number:
				maxis = new NumberAxis(title);
				((NumberAxis) maxis).setAutoRangeIncludesZero(false);
				break;
			case Log:
				maxis = new LogAxis(title);
				break;
			case Date:
				maxis = new DateAxis(title);
				break;
			case JulianDate:
				maxis = new DateAxis(title);
				break;
			}
		}

		public ValueAxis getValueAxis() {
			return maxis;
		}

		public GAxisType getType() {
			return mtype;
		}

		private void setFormater(Format formater) {
			// The format is cloned, so later changes to the caller's Format object do not affect
			// the axis. The formater must not be null.
			Format formatClone = (Format) formater.clone();
			switch (mtype) {
			case Number:
				NumberAxis naxis = (NumberAxis) maxis;
				naxis.setNumberFormatOverride((NumberFormat) formatClone);
				break;
			case Log:
				LogAxis laxis = (LogAxis) maxis;
				laxis.setNumberFormatOverride((NumberFormat) formatClone);
				break;
			case Date:
				DateAxis daxis = (DateAxis) maxis;
				daxis.setDateFormatOverride((DateFormat) formatClone);
				break;
			case JulianDate:
				DateAxis jdaxis = (DateAxis) maxis;
				jdaxis.setDateFormatOverride((DateFormat) formatClone);
				break;
			}
		}

		/**
		 * Uses the override format if one is set, otherwise the axis' current tick unit. For date
		 * axes, the value is in milliseconds.
		 */
		private String format(double value) {
			String stringValue = null;
			Format nformat;
			switch (mtype) {
			case Number:
				NumberAxis naxis = (NumberAxis) maxis;
				nformat = naxis.getNumberFormatOverride();
				if (nformat == null) {
					stringValue = naxis.getTickUnit().valueToString(value);
				} else {
					stringValue = nformat.format(value);
				}
				break;
			case Log:
				LogAxis laxis = (LogAxis) maxis;
				nformat = laxis.getNumberFormatOverride();
				if (nformat == null) {
					stringValue = laxis.getTickUnit().valueToString(value);
				} else {
					stringValue = nformat.format(value);
				}
				break;
			case Date:
				DateAxis daxis = (DateAxis) maxis;
				nformat = daxis.getDateFormatOverride();
				if (nformat == null) {
					stringValue = daxis.getTickUnit().valueToString(value);
				} else {
					stringValue = nformat.format(value);
				}
				break;
			case JulianDate:
				DateAxis jdaxis = (DateAxis) maxis;
				nformat = jdaxis.getDateFormatOverride();
				if (nformat == null) {
					stringValue = jdaxis.getTickUnit().valueToString(value);
				} else {
					stringValue = nformat.format(value);
				}
				break;
			}
			return stringValue;
		}

		private void setTickInterval(Double tickInterval) {
			// A null interval turns automatic tick selection back on, whatever the axis type.
			if (tickInterval == null) {
				maxis.setAutoTickUnitSelection(true);
			} else {
				switch (mtype) {
				case Number:
					NumberAxis naxis = (NumberAxis) maxis;
					naxis.setTickUnit(new NumberTickUnit(tickInterval));
					break;
				case Log:
					LogAxis laxis = (LogAxis) maxis;
					laxis.setTickUnit(new NumberTickUnit(tickInterval));
					break;
				case Date:
					DateAxis daxis = (DateAxis) maxis;
					// The interval is in milliseconds and is cut down to an int, so it must stay
					// below Integer.MAX_VALUE, about 24.8 days. One day, 86,400,000 ms, fits.
					daxis.setTickUnit(new DateTickUnit(
							DateTickUnitType.MILLISECOND, tickInterval
									.intValue()));
					break;
				case JulianDate:
					DateAxis jdaxis = (DateAxis) maxis;
					// Same millisecond rule as for Date, since Julian day data is stored in
					// milliseconds.
					jdaxis.setTickUnit(new DateTickUnit(DateTickUnitType.MILLISECOND, tickInterval.intValue()));
					break;
				}
			}
		}
	}
}
