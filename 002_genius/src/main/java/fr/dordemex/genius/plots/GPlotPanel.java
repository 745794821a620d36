/*
 * Lets a user open a data file, pick an abscissa column and an ordinate column from two combo
 * boxes, and add, delete, recolor or clear XY series on a GFreeChartXY chart, which is created
 * when the first series is added. Events reach after(), which calls the matching handlers. Each
 * handler changes the shared state (the loaded file, the series map keyed by column pair, and the
 * chart), then calls updateColumnCombobox, updateButtons and updateAxesTitles so that the combo
 * contents, enabled states and axis titles follow the map. All column names, units and values come
 * from a GPlotDataReaderInterface, which must have loaded a file before any column query. Once
 * series exist, each combo offers only columns whose unit matches that axis, and new data are
 * converted to the axis unit. A "+" button can also open detached plot panels, up to a configured
 * maximum.
 */
package fr.dordemex.genius.plots;

import fr.dordemex.genius.chart.GFreeChartXY;
import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFreeChartException;
import fr.dordemex.genius.exception.GPlotDataReaderException;
import fr.dordemex.genius.highLevel.GCheckBoxWithIndicator;
import fr.dordemex.genius.highLevel.GColorChooser;
import fr.dordemex.genius.highLevel.GComboBoxWithLabel;
import fr.dordemex.genius.highLevel.GEntryString;
import fr.dordemex.genius.lowLevel.GButton;
import fr.dordemex.genius.lowLevel.GCheckBox;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.lowLevel.GStandardDialog;
import fr.dordemex.genius.lowLevel.GStandardMessageDialog;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.unit.GUnit;
import fr.dordemex.genius.utils.GFileFilter;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;

/**
 * Graphical component to load a data file and to plot its columns into a graphic.
 */
public class GPlotPanel extends GPanel implements GListener {

    /**
     * Minimum width given to the color chooser through wmin.
     */
    private static final int COLOR_SELECTOR_WIDTH = 20;

    /**
     * Used as both wmin and wmax of the x and y unit entry fields, so their width is fixed at this
     * value.
     */
    private static final int UNIT_ENTRY_WIDTH = 40;

    /**
     * Split count applied to the first cell of the abscissa combo box, so the selector widgets
     * that follow in generic() share its row.
     */
    private static final int SPLIT_VALUE = 12;

    /**
     * Tilde character used as label of the unit name entries : <code>"~"</code>.
     */
    private static final String TILDE_CHAR = "~";

    /**
     * Checkbox in order to display the file name in the subtitle of the plot.
     */
    private final GCheckBox m_fnameInTitleCheckbox;
    /**
     * Holds the color used for the next added series; updateButtons resets it to the stored color
     * whenever the selected column pair is already plotted.
     */
    private final GColorChooser m_colorButton;
    /**
     * Enabled only when a file is loaded and the selected column pair is not yet in m_seriesMap.
     */
    private final GButton m_addPlotButton;
    /**
     * Enabled only when at least one series is plotted.
     */
    private final GButton m_clearPlotButton;
    /**
     * Enabled only when the selected column pair is in m_seriesMap, which onDelButton relies on.
     */
    private final GButton m_delPlotButton;
    /**
     * Panels created by the "+" button. The list is capped at m_maxDetachedPlots, and a panel is
     * removed from it when an event comes from that panel.
     */
    private final ArrayList<GDetachedPlotPanel> m_detachedPlotList;
    /**
     * Built from the constructor's prefix, suffix and description; used by the file chooser and
     * handed to each detached panel.
     */
    private final GFileFilter m_fileFilter;
    /**
     * Shows the loaded file's name, with its absolute path as tooltip.
     */
    private final GLabel m_fileLabel;
    /**
     * When zero or negative, generic() does not place the "+" button and the size check in after()
     * never passes.
     */
    private final int m_maxDetachedPlots;

    /**
     * The GFreeChartXY graphical component displaying data.
     */
    private GFreeChartXY m_plot;
    /**
     * Starts selected; its state is read when the chart is first created, and it is enabled only
     * while series exist.
     */
    private final GCheckBoxWithIndicator m_showLeggendCheckbox;
    /**
     * Starts unselected and is enabled only while series exist.
     */
    private final GCheckBoxWithIndicator m_showCroshairCheckbox;
    /**
     * Supplies column count, column infos and column data. The default reader is used when the
     * constructor receives null. Every update method queries it, so it must hold the loaded file.
     */
    private final GPlotDataReaderInterface m_plotDataReader;
    /**
     * Opens the file chooser handled by onSearchButton.
     */
    private final GButton m_searchButton;

    /**
     * The current selected file to be displayed.
     */
    private File m_selectedFile;

    /**
     * HashMap (index_X_column; index_Y_column) -> series information.
     */
    private final HashMap<GPlotColumns, GSeriesInfo> m_seriesMap;
    /**
     * Values are the reader's column indexes, labels are column names and tooltips are column
     * infos, all filled by updateColumnCombobox.
     */
    private final GComboBoxWithLabel m_xComboBox;
    private final GEntryString m_xUnitNameEntry;
    /**
     * Same as the abscissa combo, but filtered against the y unit of the axis chosen by
     * m_secondaryAxeCheckbox.
     */
    private final GComboBoxWithLabel m_yComboBox;
    private final GEntryString m_yUnitNameEntry;
    /**
     * Chooses the y axis of the next added series. It also selects which series give the y unit in
     * getAxisUnits and getAxisUnitNames, so toggling it refilters the ordinate combo.
     */
    private final GCheckBoxWithIndicator m_secondaryAxeCheckbox;
    /**
     * The "+" button that adds a detached plot panel.
     */
    private final GButton m_addPlotPanelButton;
    /**
     * When still null at the first Add, plot() fills it with a generated "y versus x" title;
     * otherwise the user's text is kept and applied to the chart.
     */
    private final GEntryString m_plotTitleEntry;

    /**
     * Pair of column indexes (x column, y column) identifying a plotted series.
     */
    private static class GPlotColumns {

        /**
         * Stored as long, but every shown caller builds keys from int values.
         */
        private final long m_xColumnIndex;
        private final long m_yColumnIndex;

        /**
         * Constructor of GPlotColumns.
         * @param xColumnIndex index of the x column
         * @param yColumnIndex index of the y column
         */
        public GPlotColumns(final long xColumnIndex, final long yColumnIndex) {
            m_xColumnIndex = xColumnIndex;
            m_yColumnIndex = yColumnIndex;
        }

        /**
         * Two keys are equal when both column indexes match.
         */
        @Override
        public boolean equals(final Object obj) {

            // Two keys are equal only when both indexes match, so (2,5) and (5,2) are distinct
            // series.
            boolean result = false;

            if (obj != null) {
                if (this == obj) {
                    result = true;
                } else if (obj instanceof GPlotColumns) {
                    final GPlotColumns other = (GPlotColumns) obj;
                    result = m_xColumnIndex == other.m_xColumnIndex && m_yColumnIndex == other.m_yColumnIndex;
                }
            }

            return result;
        }




        @Override
        public int hashCode() {
            // Equal keys always give equal hashes; e.g. x=2, y=5 gives 2*256+5=517. Distinct pairs
            // may share a hash, such as (1,0) and (0,256), which both give 256; equals still tells
            // them apart in the HashMap.
            return (int) (m_xColumnIndex * 256L + m_yColumnIndex);
        }

        /**
         * Narrowed to int for the reader's getColumnInfo; since keys are built from int values,
         * the narrowing returns them unchanged.
         */
        protected int getXColumnIndex() {
            return (int) m_xColumnIndex;
        }

        protected int getYColumnIndex() {
            return (int) m_yColumnIndex;
        }

        /**
         * Gives e.g. "X column 2 Ycolumn 5".
         */
        @Override
        public String toString() {
            return String.format("X column %d Ycolumn %d", m_xColumnIndex, m_yColumnIndex);
        }
    }


    /**
     * Information about a plotted series: its name, its axis and its color.
     */
    private static class GSeriesInfo {

        /**
         * Fixed at creation; the chart's removeSeries and setColorSeries need it to find the
         * series on the right axis.
         */
        private final boolean m_secondaryAxis;
        /**
         * Name under which the series was added to the chart: the x axis title and the y axis
         * title joined by an underscore.
         */
        private final String m_serieName;
        /**
         * Mutable so that a color change survives and updateButtons can restore it in the chooser
         * when the pair is selected again.
         */
        private Color m_color;

        /**
         * Constructor of GSeriesInfo.
         * @param serieName name of the series
         * @param secondaryAxis true if the series is drawn on the secondary axis
         * @param color color of the series
         */
        public GSeriesInfo(final String serieName, final boolean secondaryAxis, final Color color) {
            // All three values are recorded when plot() adds the series to the chart.
            m_serieName = serieName;
            m_secondaryAxis = secondaryAxis;
            m_color = color;
        }

        protected boolean getSecondaryAxis() {
            return m_secondaryAxis;
        }

        protected String getSerieName() {
            return m_serieName;
        }

        protected Color getColor() {
            return m_color;
        }

        protected void setColor(final Color color) {
            m_color = color;
        }
    }

    /**
     * Constructor of GPlotPanel : construction of graphical component.
     * @param prefix the filter file prefix.
     * @param suffix the filter file suffix.
     * @param description the description of filtering file.
     * @param maxDetachedPlots set to <code>0</code> to deactivate button to manage multiple plot windows.
     */
    public GPlotPanel(final String prefix, final String suffix, final String description, final int maxDetachedPlots) {
        // Delegates with no widget id and a null reader, so the default data reader is used.
        this(null, prefix, suffix, description, maxDetachedPlots, null);
    }

    /**
     * Constructor of GPlotPanel : construction of graphical component.
     * @param widgetId - component identification name for application development (name must be unique)
     * @param prefix the filter file prefix.
     * @param suffix the filter file suffix.
     * @param description the description of filtering file.
     * @param maxDetachedPlots set to <code>0</code> to deactivate button to manage multiple plot windows.
     */
    public GPlotPanel(final String widgetId,
        final String prefix, final String suffix, final String description, final int maxDetachedPlots) {
        // Delegates with a null reader, so the default data reader is used.
        this(widgetId, prefix, suffix, description, maxDetachedPlots, null);
    }

    /**
     * Constructor of GPlotPanel : construction of graphical component.
     * @param prefix the filter file prefix.
     * @param suffix the filter file suffix.
     * @param description the description of filtering file.
     * @param maxDetachedPlots set to <code>0</code> to deactivate button to manage multiple plot windows.
     * @param dataReaderInterface the plot data reader interface, null sets the default Madona reader.
     */
    public GPlotPanel(final String prefix, final String suffix, final String description, final int maxDetachedPlots,
        final GPlotDataReaderInterface dataReaderInterface) {
        // Delegates with no widget id.
        this(null, prefix, suffix, description, maxDetachedPlots, dataReaderInterface);
    }

    /**
     * Constructor of GPlotPanel : construction of graphical component.
     * @param widgetId - component identification name for application development (name must be unique)
     * @param prefix the filter file prefix.
     * @param suffix the filter file suffix.
     * @param description the description of filtering file.
     * @param maxDetachedPlots set to <code>0</code> to deactivate button to manage multiple plot windows.
     * @param dataReaderInterface the plot data reader interface, null sets the default Madona reader.
     */
    public GPlotPanel(final String widgetId, final String prefix, final String suffix, final String description,
        final int maxDetachedPlots, final GPlotDataReaderInterface dataReaderInterface) {
        super(widgetId);
        m_maxDetachedPlots = maxDetachedPlots;
        m_fileFilter = new GFileFilter(prefix, suffix, description);
        m_searchButton = new GButton(composeWidgetId("searchButton"), GEnvironment.tr("Open file"));
        // Starts a new row and splits it so that the search button, the file label and the
        // optional "+" button share one cell.
        m_searchButton.setStringConstraint("newline, split 99, spanx 99");
        m_fileLabel = new GLabel(composeWidgetId("fileLabel"), GEnvironment.tr("No file loaded ..."));
        m_fileLabel.setStringConstraint("gap left 20, growx");
        m_plotTitleEntry = new GEntryString(composeWidgetId("plotTitleEntry"), GEnvironment.tr("Title"), null);
        // The title label starts a new row spanning seven columns; the constraint on element 1
        // makes the text field grow and push horizontally.
        m_plotTitleEntry.setInnerDescendantConstraint(
            new GConstraint(GConstraint.newline(),
                GConstraint.split(), GConstraint.spanx(7)), 0, 0);
        m_plotTitleEntry.setInnerDescendantConstraint(
            new GConstraint(GConstraint.growx(), GConstraint.pushx()), 1);
        // The single empty entry is a placeholder until updateColumnCombobox lists the loaded
        // file's columns.
        m_xComboBox = new GComboBoxWithLabel(composeWidgetId("xComboBox"),
            GEnvironment.tr("Abscissa data"), 0, new String[] {""});
        m_xComboBox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.newline(), GConstraint.split(SPLIT_VALUE)), 0, 0);
        m_xUnitNameEntry = new GEntryString(composeWidgetId("xUnitNameEntry"),
            TILDE_CHAR, null);
        m_xUnitNameEntry.setInnerDescendantConstraint(
            new GConstraint(GConstraint.split(4)), 0, 0);
        m_xUnitNameEntry.setInnerDescendantConstraint(
            new GConstraint(GConstraint.wmin(UNIT_ENTRY_WIDTH),
            GConstraint.wmax(UNIT_ENTRY_WIDTH)), 1);
        m_yComboBox = new GComboBoxWithLabel(composeWidgetId("yComboBox"),
            GEnvironment.tr("Ordinate data"), 0, new String[] {""});
        // A null constraint lets the ordinate label flow into the row split by the abscissa combo.
        m_yComboBox.setInnerDescendantConstraint(null, 0, 0);
        m_yUnitNameEntry = new GEntryString(composeWidgetId("yUnitNameEntry"),
            TILDE_CHAR, null);
        m_yUnitNameEntry.setInnerDescendantConstraint(
            new GConstraint(GConstraint.split(4)), 0, 0);
        m_yUnitNameEntry.setInnerDescendantConstraint(
            new GConstraint(GConstraint.wmin(UNIT_ENTRY_WIDTH),
            GConstraint.wmax(UNIT_ENTRY_WIDTH)), 1);
        m_secondaryAxeCheckbox = new GCheckBoxWithIndicator(composeWidgetId("secondaryAxeCheckbox"),
            GEnvironment.tr("Secondary Axe"), false);
        // The modified indicator is never displayed for this checkbox.
        m_secondaryAxeCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        m_secondaryAxeCheckbox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.split()), 0, 0);
        m_secondaryAxeCheckbox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.pushx(), GConstraint.skip(1)), 1);
        // New series are red until the user picks another color.
        m_colorButton = new GColorChooser(composeWidgetId("colorButton"), Color.red);
        m_colorButton.setConstraint(new GConstraint(GConstraint.wmin(COLOR_SELECTOR_WIDTH), GConstraint.growy()));
        m_addPlotButton = new GButton(composeWidgetId("addPlotButton"), GEnvironment.tr("Add"));
        m_addPlotButton.setStringConstraint("pushx, alignx right, gap left 20");
        m_delPlotButton = new GButton(composeWidgetId("delPlotButton"), GEnvironment.tr("Del"));
        m_delPlotButton.setStringConstraint("");
        m_clearPlotButton = new GButton(composeWidgetId("clearPlotButton"), GEnvironment.tr("Clear"));
        m_clearPlotButton.setStringConstraint("");
        m_showLeggendCheckbox = new GCheckBoxWithIndicator(composeWidgetId("showLeggendCheckbox"),
            GEnvironment.tr("Show Legend"), true);
        m_showLeggendCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        m_showLeggendCheckbox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.newline(), GConstraint.split(),
            GConstraint.pushy(), GConstraint.aligny(GConstraint.YAlign.Bottom)), 0, 0);
        m_showLeggendCheckbox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.aligny(GConstraint.YAlign.Bottom), GConstraint.split()), 1);
        m_showCroshairCheckbox = new GCheckBoxWithIndicator(composeWidgetId("showCroshairCheckbox"),
            GEnvironment.tr("Show Crosshair"), false);
        m_showCroshairCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        m_showCroshairCheckbox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.split(), GConstraint.pushy(),
            GConstraint.aligny(GConstraint.YAlign.Bottom)), 0, 0);
        m_showCroshairCheckbox.setInnerDescendantConstraint(
            new GConstraint(GConstraint.aligny(GConstraint.YAlign.Bottom)), 1);
        m_addPlotPanelButton = new GButton(composeWidgetId("addPlotPanelButton"), GEnvironment.tr("+"));
        m_addPlotPanelButton.setStringConstraint("alignx right");
        m_detachedPlotList = new ArrayList<GDetachedPlotPanel>();

        this.setHorizontalScroll(GPanel.ScrollBarVisibility.AS_NEEDED);
        this.setVerticalScroll(GPanel.ScrollBarVisibility.AS_NEEDED);

        m_fnameInTitleCheckbox = new GCheckBox(composeWidgetId("fnameInTitleCheckbox"),
            GEnvironment.tr("Name of the file in the title"));
        m_fnameInTitleCheckbox.setStringConstraint("newline, gap bottom 10");
        // A null reader argument selects the default reader.
        if (dataReaderInterface == null) {
            m_plotDataReader = new GPlotDataMadonaReader();
        } else {
            m_plotDataReader = dataReaderInterface;
        }

        m_seriesMap = new HashMap<GPlotColumns, GSeriesInfo>();
        // Runs last because it reads the combos and m_seriesMap. With no file selected, it
        // disables the combos, the color chooser, Add, Del, Clear and both display checkboxes.
        updateButtons();
    }

    //
    // API implementing GListener
    //

    @Override
    public void after(final GEvent event) throws GException {
        // Each check is independent, so an event that contains several components runs every
        // matching handler in this order. An exception from a handler stops the checks that
        // follow.
        if (event.contains(m_plotTitleEntry)) {
            onPlotTitleEntry();
        }
        if (event.contains(m_searchButton)) {
            onSearchButton();
        }
        if (event.contains(m_addPlotButton)) {
            onAddButton();
        }
        if (event.contains(m_delPlotButton)) {
            onDelButton();
        }
        if (event.contains(m_clearPlotButton)) {
            onClearButton();
        }
        if (event.contains(m_colorButton)) {
            onColorButton();
        }
        // The axis flag decides which series give the y unit, so the ordinate list and the button
        // states are recomputed.
        if (event.contains(m_secondaryAxeCheckbox)) {
            updateColumnCombobox();
            updateButtons();
        }
        // This checkbox and the crosshair checkbox are enabled only while series exist, and series
        // exist only after plot() has created the chart.
        if (event.contains(m_showLeggendCheckbox)) {
            m_plot.showLegend(m_showLeggendCheckbox.isSelected());
        }
        if (event.contains(m_showCroshairCheckbox)) {
            m_plot.showChrossHair(m_showCroshairCheckbox.isSelected());
        }
        // The title counts from the current list size; e.g. with two panels open, the next is
        // "Plot 3".
        if (event.contains(m_addPlotPanelButton) && m_detachedPlotList.size() < m_maxDetachedPlots) {
            final String title = String.format("Plot %d", m_detachedPlotList.size() + 1);
            m_detachedPlotList.add(new GDetachedPlotPanel(title, m_fileFilter));
        }
        // Drop the detached plot panel that is the source of the event
        final ListIterator<GDetachedPlotPanel> iter = m_detachedPlotList.listIterator();
        while (iter.hasNext()) {
            final GDetachedPlotPanel detachedPlotPanel = iter.next();
            if (event.getFinalSource() == detachedPlotPanel) {
                // Removing through the iterator keeps the traversal valid; break stops after the
                // single matching panel.
                iter.remove();
                break;
            }
        }

        if (event.contains(m_fnameInTitleCheckbox)) {
            updatePlotSubtitle();
        }
        // A change of either column selection changes whether the pair is plotted, so Add, Del and
        // the chooser color are recomputed.
        if (event.contains(m_xComboBox, m_yComboBox)) {
            updateButtons();
        }
    }


    /**
     * No work is needed before an event.
     */
    @Override
    public void before(final GEvent event) throws GException {
    }


    @Override
    public void display() throws GException {
        // Display and generic layout are the same.
        generic();
    }

    @Override
    public void generic() throws GException {
        // The order of put calls sets the layout flow, matching the newline and split constraints
        // given in the constructor.
        put(m_searchButton);
        put(m_fileLabel);
        // The "+" button is placed only when detached plots are allowed.
        if (m_maxDetachedPlots > 0) {
            put(m_addPlotPanelButton);
        }
        put(m_plotTitleEntry);
        put(m_fnameInTitleCheckbox);
        put(m_xComboBox);
        put(m_yComboBox);
        put(m_secondaryAxeCheckbox);
        put(m_colorButton);
        put(m_addPlotButton);
        put(m_delPlotButton);
        put(m_clearPlotButton);
        put(m_plot);
        put(m_showLeggendCheckbox);
        put(m_showCroshairCheckbox);
        // Detached panels are placed after the chart, in creation order.
        for (final GDetachedPlotPanel detachedPlot : m_detachedPlotList) {
            put(detachedPlot);
        }
    }

    /**
     * The modal chooser starts in the working directory the first time, then in the folder of the
     * last loaded file.
     */
    private void onSearchButton() {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle("Loading Result File ...");
        fileChooser.setFileFilter(m_fileFilter);

        final File currentDir;
        if (m_selectedFile == null) {
            currentDir = new File(System.getProperty("user.dir"));
        } else {
            currentDir = m_selectedFile.getParentFile();
        }
        fileChooser.setCurrentDirectory(currentDir);

        // Blocks until the user approves or cancels; any other result leaves the state unchanged.
        final int fileChooserResult = fileChooser.showOpenDialog(null);

        if (fileChooserResult == JFileChooser.APPROVE_OPTION) {
            final File newFile = fileChooser.getSelectedFile();
            m_fileFilter.accept(newFile);

            try {
                // The fields below change only if load returns normally; on
                // GPlotDataReaderException the panel's file, label, chart and series are left as
                // they were.
                m_plotDataReader.load(newFile);
                m_selectedFile = newFile;
                m_fileLabel.setText(m_selectedFile.getName());
                m_fileLabel.setToolTipText(m_selectedFile.getAbsolutePath());
                // Column indexes of the old file no longer apply, so all series and the chart are
                // dropped; the next Add builds a new chart.
                if (m_plot != null) {
                    m_plot.removeAllSeries();
                    m_seriesMap.clear();
                    m_plot = null;
                }
                // With the map now empty, both combos list every column of the new file.
                updateColumnCombobox();
            } catch (GPlotDataReaderException exception) {
                // The error is shown in a modal dialog, which is then disposed.
                final GStandardMessageDialog dialog = new GStandardMessageDialog("dialog",
                    GEnvironment.tr("Error loading file"),
                    GEnvironment.trf("An error occured loading the file %s%n%s",
                        newFile.getName(), exception.getMessage()),
                    GStandardDialog.TypeOfDialog.INFO);
                dialog.show();
                dialog.dispose();
            }
        }
        // Runs whether the dialog was approved, cancelled or failed to load.
        updateButtons();
    }

    /**
    * Update of the global plot title with text entry.
    */
    private void onPlotTitleEntry() {
        // Does nothing before the chart exists; plot() calls it again after creating the chart, so
        // a title typed earlier is applied then.
        if (m_plot != null) {
            final String plotTitle = m_plotTitleEntry.getValue();
            m_plot.setTitle(plotTitle);
        }
    }


    /**
     * After the series is added, the combos are refiltered to the axis units, Add is disabled for
     * the now-plotted pair, and the axis titles are rebuilt from all series. An exception from
     * plot skips these refreshes.
     */
    private void onAddButton() throws GPlotDataReaderException {
        plot(m_xComboBox.getValue(), m_yComboBox.getValue());

        updateColumnCombobox();
        updateButtons();
        updateAxesTitles();
    }

    private void onDelButton() {
        // The key rebuilt from the combos matches the stored key because GPlotColumns compares
        // values.
        final GPlotColumns key = new GPlotColumns(m_xComboBox.getValue(), m_yComboBox.getValue());
        final GSeriesInfo seriesInfo = m_seriesMap.get(key);
        // The stored axis flag lets the chart find the series on the correct axis.
        m_plot.removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
        m_seriesMap.remove(key);

        updateColumnCombobox();
        updateButtons();
        updateAxesTitles();
    }


    /**
     * The title entry keeps its text, so the next Add does not regenerate a title but reapplies
     * the entry's text through onPlotTitleEntry.
     */
    private void onClearButton() {
        m_plot.removeAllSeries();
        m_seriesMap.clear();
        m_plot.setTitle(null);

        updateColumnCombobox();
        updateButtons();
        updateAxesTitles();
    }

    /**
     * Only recolors when the selected pair is plotted; otherwise the chosen color only applies to
     * the next Add.
     */
    private void onColorButton() {
        final GPlotColumns key = new GPlotColumns(m_xComboBox.getValue(), m_yComboBox.getValue());
        final GSeriesInfo seriesInfo = m_seriesMap.get(key);
        if (seriesInfo != null) {
            final Color newColor = m_colorButton.getColor();
            m_plot.setColorSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis(), newColor);
            seriesInfo.setColor(newColor);
        }
    }

    /**
     * Builds "name1, name2 (unit)", with names deduplicated in first-seen order and the unit taken
     * from the first entry. For example, entries named Alt, Alt and Vel with first unit m give
     * "Alt, Vel (m)". With no entries it returns null, which updateAxesTitles uses to clear an
     * axis title.
     */
    private String formatAxeTitle(final GPlotColumnInfo... axeInfo) {
        String columnTitleStr = null;

        if (axeInfo.length > 0) {
            final ArrayList<String> variableNames = new ArrayList<String>();
            String axeName = axeInfo[0].getName();
            variableNames.add(axeName);
            final StringBuffer columnTitle = new StringBuffer(axeName);

            for (int i = 1; i < axeInfo.length; i++) {
                axeName = axeInfo[i].getName();
                if (!variableNames.contains(axeName)) {
                    variableNames.add(axeName);
                    columnTitle.append(", ");
                    columnTitle.append(axeName);
                }
            }

            // Only the first entry's unit is written, whatever the units of the later entries.
            columnTitle.append(" (");
            columnTitle.append(axeInfo[0].getUnitName());
            columnTitle.append(")");
            columnTitleStr = columnTitle.toString();
        }
        return columnTitleStr;
    }


    /**
     * Produces "<y infos> versus <x infos>" from the two columns' getInfos text.
     */
    private String formatPlotTitle(final GPlotColumnInfo xColumnInfo, final GPlotColumnInfo yColumnInfo) {
        final StringBuffer mainTitle = new StringBuffer(
            String.format("%s versus %s", yColumnInfo.getInfos(), xColumnInfo.getInfos()));
        return mainTitle.toString();
    }

    private void plot(final int xColumnIndex, final int yColumnIndex) throws GPlotDataReaderException {
        // The indexes come from the combos, whose values are the reader's own column indexes.
        final GPlotColumnInfo xColumnInfo = m_plotDataReader.getColumnInfo(xColumnIndex);
        final GPlotColumnInfo yColumnInfo = m_plotDataReader.getColumnInfo(yColumnIndex);

        final String xTitle = formatAxeTitle(xColumnInfo);
        final String yTitle = formatAxeTitle(yColumnInfo);

        // The chart is created on the first series, with this pair's axis titles, no secondary
        // title and the current legend setting.
        if (m_plot == null) {
            m_plot = new GFreeChartXY(null, xTitle, yTitle, null, m_showLeggendCheckbox.isSelected());
            // The chart starts a new row and grows to fill the remaining space.
            m_plot.setStringConstraint("newline, split, span, push, grow");
        }

        // A generated title is used only when the entry is null, so a title typed by the user is
        // kept.
        if (m_plotTitleEntry.getValue() == null) {
            final String plotTitle = formatPlotTitle(xColumnInfo, yColumnInfo);
            m_plotTitleEntry.setValue(plotTitle);
        }
        onPlotTitleEntry();

        // Sets the subtitle on the chart that may have just been created.
        updatePlotSubtitle();

        // Read before this series enters the map, so the units reflect only earlier series; with
        // none plotted, both are null and values are copied unchanged.
        final GUnit[] axisUnits = getAxisUnits();

        // Element 0 holds the x values and element 1 the y values.
        final List<Double[]> columnData = m_plotDataReader.getXYColumns(xColumnIndex, yColumnIndex);
        final double[] xDataArray = new double[columnData.get(0).length];
        final double[] yDataArray = new double[columnData.get(1).length];

        try {
            final GUnit xColumnUnit = xColumnInfo.getGUnit();
            // With an x axis unit fixed by earlier series, each value goes through the column
            // unit's convertToUnit toward that unit, so all series on the axis share one scale.
            if (axisUnits[0] == null) {
                for (int i = 0; i < columnData.get(0).length; i++) {
                    xDataArray[i] = columnData.get(0)[i];
                }
            } else {
                for (int i = 0; i < columnData.get(0).length; i++) {
                    xDataArray[i] = xColumnUnit.convertToUnit(columnData.get(0)[i], axisUnits[0]);
                }
            }
            final GUnit yColumnUnit = yColumnInfo.getGUnit();
            if (axisUnits[1] == null) {
                for (int i = 0; i < columnData.get(1).length; i++) {
                    yDataArray[i] = columnData.get(1)[i];
                }
            } else {
                for (int i = 0; i < columnData.get(0).length; i++) {
                    yDataArray[i] = yColumnUnit.convertToUnit(columnData.get(1)[i], axisUnits[1]);
                }
            }
        } catch (final GException exception) {
            // Conversion failures are wrapped so the caller sees a single exception type.
            throw new GPlotDataReaderException(exception);
        }

        final boolean secondaryAxe = m_secondaryAxeCheckbox.isSelected();
        // Sets the secondary y title at once; onAddButton later rebuilds it from all secondary
        // series.
        if (secondaryAxe) {
            m_plot.setSecondaryYAxeTitle(yTitle);
        }

        try {
            // For example, columns named Time in s and Alt in m give "Time (s)_Alt (m)".
            final String serieName = xTitle + "_" + yTitle;
            m_plot.addSerie(serieName, xDataArray, yDataArray, m_colorButton.getColor(), true, secondaryAxe);
            // The map entry is written only after the chart accepts the series, so the map and the
            // chart stay in step.
            m_seriesMap.put(new GPlotColumns(xColumnIndex, yColumnIndex),
                new GSeriesInfo(serieName, secondaryAxe, m_colorButton.getColor()));
        } catch (final GFreeChartException exception) {
            // Chart errors are wrapped as well, leaving the map without the new pair.
            throw new GPlotDataReaderException(exception);
        }
    }

    private void updateButtons() {
        // Example: with a file loaded and pair (0,1) plotted, Add is off, Del and Clear are on,
        // and the chooser shows that series' stored color.
        final GPlotColumns key = new GPlotColumns(m_xComboBox.getValue(), m_yComboBox.getValue());
        final boolean plotAlreadyDefined = m_seriesMap.containsKey(key);
        final boolean anyPlotDefined = m_seriesMap.size() > 0;
        final boolean fileSelected = m_selectedFile != null;

        m_xComboBox.setEnabled(fileSelected);
        m_yComboBox.setEnabled(fileSelected);

        m_addPlotButton.setEnabled(!plotAlreadyDefined && fileSelected);
        m_delPlotButton.setEnabled(plotAlreadyDefined);
        m_clearPlotButton.setEnabled(anyPlotDefined);
        m_colorButton.setEnabled(fileSelected);
        if (plotAlreadyDefined) {
            // Restores the stored color so that recoloring starts from the series' current color.
            m_colorButton.setColor(m_seriesMap.get(key).getColor());
        }

        m_showLeggendCheckbox.setEnabled(anyPlotDefined);
        m_showCroshairCheckbox.setEnabled(anyPlotDefined);
    }


    private void updateAxesTitles() {
        // Called only after Add, Del or Clear, when the chart already exists; an empty map clears
        // all three titles.
        final Set<GPlotColumns> curves = m_seriesMap.keySet();
        if (curves.isEmpty()) {
            m_plot.setXAxeTitle(null);
            m_plot.setYAxeTitle(null);
            m_plot.setSecondaryYAxeTitle(null);
        } else {
            final ArrayList<GPlotColumnInfo> xColumnsInfo = new ArrayList<GPlotColumnInfo>();
            final ArrayList<GPlotColumnInfo> yColumnsInfo = new ArrayList<GPlotColumnInfo>();
            final ArrayList<GPlotColumnInfo> secondaryYColumnsInfo = new ArrayList<GPlotColumnInfo>();

            // Every x column contributes to the x title, while y columns are split by their stored
            // axis flag. HashMap order sets the order of names and which unit formatAxeTitle
            // takes.
            for (final GPlotColumns curve : curves) {
                xColumnsInfo.add(m_plotDataReader.getColumnInfo(curve.getXColumnIndex()));
                if (m_seriesMap.get(curve).getSecondaryAxis()) {
                    secondaryYColumnsInfo.add(m_plotDataReader.getColumnInfo(curve.getYColumnIndex()));
                } else {
                    yColumnsInfo.add(m_plotDataReader.getColumnInfo(curve.getYColumnIndex()));
                }
            }

            final String xTitle = formatAxeTitle(xColumnsInfo.toArray(new GPlotColumnInfo[0]));
            final String yTitle = formatAxeTitle(yColumnsInfo.toArray(new GPlotColumnInfo[0]));
            // An empty list gives a null title, which clears that axis title.
            final String secondaryYTitle = formatAxeTitle(secondaryYColumnsInfo.toArray(new GPlotColumnInfo[0]));

            m_plot.setXAxeTitle(xTitle);
            m_plot.setYAxeTitle(yTitle);
            m_plot.setSecondaryYAxeTitle(secondaryYTitle);
        }
    }

    /**
     * Units of the x axis and of the selected y axis, taken from the plotted series.
     * @return an array of unit (x, y), null entries when not defined.
     */
    private GUnit[] getAxisUnits() {
        // The x unit comes from the first entry visited. The y unit comes from the first entry on
        // the axis currently selected by the checkbox, and the loop breaks there, so the x unit is
        // always set by then. If no series uses that axis, the y unit stays null.
        final GUnit[] unitArray = new GUnit[2];

        final boolean secondaryAxis = m_secondaryAxeCheckbox.isSelected();
        for (final Map.Entry<GPlotColumns, GSeriesInfo> entry : m_seriesMap.entrySet()) {
            if (unitArray[0] == null) {
                final GPlotColumnInfo xColumnInfo = m_plotDataReader.getColumnInfo(entry.getKey().getXColumnIndex());
                unitArray[0] = xColumnInfo.getGUnit();
            }
            // Example: with one primary series and the checkbox checked, the x unit is set but the
            // y unit stays null, so the ordinate combo lists all columns and new secondary data
            // are not converted.
            if (entry.getValue().getSecondaryAxis() == secondaryAxis) {
                final GPlotColumnInfo yColumnInfo = m_plotDataReader.getColumnInfo(entry.getKey().getYColumnIndex());
                unitArray[1] = yColumnInfo.getGUnit();
                break;
            }
        }
        return unitArray;
    }

    /**
     * Unit names of the x axis and of the selected y axis, taken from the plotted series.
     * @return an array of unit names (x, y), null entries when not defined.
     */
    private String[] getAxisUnitNames() {
        // Walks the map exactly like getAxisUnits, but collects unit name strings, which
        // updateColumnCombobox matches ignoring case.
        final String[] unitNameArray = new String[2];

        final boolean secondaryAxis = m_secondaryAxeCheckbox.isSelected();
        for (final Map.Entry<GPlotColumns, GSeriesInfo> entry : m_seriesMap.entrySet()) {
            if (unitNameArray[0] == null) {
                final GPlotColumnInfo xColumnInfo = m_plotDataReader.getColumnInfo(entry.getKey().getXColumnIndex());
                unitNameArray[0] = xColumnInfo.getUnitName();
            }
            if (entry.getValue().getSecondaryAxis() == secondaryAxis) {
                final GPlotColumnInfo yColumnInfo = m_plotDataReader.getColumnInfo(entry.getKey().getYColumnIndex());
                unitNameArray[1] = yColumnInfo.getUnitName();
                break;
            }
        }
        return unitNameArray;
    }

    private void updateColumnCombobox() {
        // Both unit arrays are taken before the lists are rebuilt; they depend on the series map
        // and the current axis checkbox.
        final GUnit[] axisUnit = getAxisUnits();
        final String[] axisUnitNames = getAxisUnitNames();

        final ArrayList<String> columnNameArray = new ArrayList<String>();
        final ArrayList<String> columnTooltipArray = new ArrayList<String>();
        final ArrayList<Integer> columnIndexValueArray = new ArrayList<Integer>();

        // Combo box for x data
        for (int columnIndex = 0; columnIndex < m_plotDataReader.getNumberColums(); columnIndex++) {
            final GPlotColumnInfo columnInfo = m_plotDataReader.getColumnInfo(columnIndex);
            final boolean compatibleGUnits = axisUnit[0] != null
                && columnInfo.getGUnit() != null && columnInfo.getGUnit().isCompatible(axisUnit[0]);
            final boolean compatibleUnitName = axisUnitNames[0] != null
                && columnInfo.getUnitName() != null && columnInfo.getUnitName().equalsIgnoreCase(axisUnitNames[0]);
            if (axisUnitNames[0] == null
                || compatibleGUnits || compatibleUnitName) {
                columnNameArray.add(columnInfo.getName());
                columnTooltipArray.add(columnInfo.getInfos());
                columnIndexValueArray.add(Integer.valueOf(columnIndex));
            }
        }
        // The index list is unboxed into an int array for setValueList and kept for the contains
        // check below.
        int[] auxColumnIndexValueArray = new int[columnIndexValueArray.size()];
        int i = 0;
        for (final Integer value : columnIndexValueArray) {
          auxColumnIndexValueArray[i] = value.intValue();
          i++;
        }

        // The current selection is kept if it is still offered, otherwise the first offered column
        // is selected; if nothing is offered, the old value is passed unchanged.
        Integer selectedValue = m_xComboBox.getValue();
        if (!columnIndexValueArray.contains(selectedValue) && auxColumnIndexValueArray.length > 0) {
          selectedValue = auxColumnIndexValueArray[0];
        }
        m_xComboBox.setValueList(selectedValue, auxColumnIndexValueArray,
            columnNameArray.toArray(new String[columnNameArray.size()]));
        m_xComboBox.setTooltipsList(columnTooltipArray.toArray(new String[columnTooltipArray.size()]));

        // The same lists are reused for the ordinate combo.
        columnNameArray.clear();
        columnTooltipArray.clear();
        columnIndexValueArray.clear();

        // Combo box for y data
        for (int columnIndex = 0; columnIndex < m_plotDataReader.getNumberColums(); columnIndex++) {
            final GPlotColumnInfo columnInfo = m_plotDataReader.getColumnInfo(columnIndex);
            final boolean compatibleGUnits = axisUnit[1] != null
                && columnInfo.getGUnit() != null && columnInfo.getGUnit().isCompatible(axisUnit[1]);
            final boolean compatibleUnitName = axisUnitNames[1] != null
                && columnInfo.getUnitName() != null && columnInfo.getUnitName().equalsIgnoreCase(axisUnitNames[1]);
            if (axisUnitNames[1] == null
                || compatibleGUnits || compatibleUnitName) {
                columnNameArray.add(columnInfo.getName());
                columnTooltipArray.add(columnInfo.getInfos());
                columnIndexValueArray.add(Integer.valueOf(columnIndex));
            }
        }
        auxColumnIndexValueArray = new int[columnIndexValueArray.size()];
        i = 0;
        for (final Integer value : columnIndexValueArray) {
          auxColumnIndexValueArray[i] = value.intValue();
          i++;
        }
        // Same selection rule as for the abscissa combo.
        selectedValue = m_yComboBox.getValue();
        if (!columnIndexValueArray.contains(selectedValue) && auxColumnIndexValueArray.length > 0) {
          selectedValue = auxColumnIndexValueArray[0];
        }
        m_yComboBox.setValueList(selectedValue, auxColumnIndexValueArray,
            columnNameArray.toArray(new String[columnNameArray.size()]));
        m_yComboBox.setTooltipsList(columnTooltipArray.toArray(new String[columnTooltipArray.size()]));
    }

    private void updatePlotSubtitle() {
        // The subtitle is "File <name>" only when the checkbox is checked and a file is loaded;
        // otherwise null clears it.
        String plotSubtitle = null;

        if (m_fnameInTitleCheckbox.isSelected() && m_selectedFile != null) {
            plotSubtitle = GEnvironment.trf("File %s", m_selectedFile.getName());
        }

        // Without a chart nothing is set; plot() calls this again once the chart exists.
        if (m_plot != null) {
            m_plot.setSubTitle(plotSubtitle);
        }
    }

    /** Returns the sub component at the given position. */
    @Override
    public GComponent getSubComponent(final int position) throws GComponentException {
        // Positions 0 to 12 map to fixed widgets, and positions from 13 map to detached panels in
        // list order. For example, with two panels, 13 and 14 return them and 15 is reported as
        // invalid.
        GComponent subcomponent = null;

        switch (position) {
        case 0: subcomponent = m_searchButton; break;
        case 1: subcomponent = m_fileLabel; break;
        case 2: subcomponent = m_addPlotPanelButton; break;
        case 3: subcomponent = m_fnameInTitleCheckbox; break;
        case 4: subcomponent = m_xComboBox; break;
        case 5: subcomponent = m_yComboBox; break;
        case 6: subcomponent = m_secondaryAxeCheckbox; break;
        case 7: subcomponent = m_colorButton; break;
        case 8: subcomponent = m_addPlotButton; break;
        case 9: subcomponent = m_delPlotButton; break;
        case 10: subcomponent = m_clearPlotButton; break;
        case 11: subcomponent = m_showLeggendCheckbox; break;
        case 12: subcomponent = m_plot; break;
        default:
            if (position > 12 && position <= 12 + m_detachedPlotList.size()) {
                // Subtracting 13 turns the position into a list index, so 13 maps to the first
                // panel.
                subcomponent = m_detachedPlotList.get(position - 13);
            } else {
                launchInvalidPositionException(position);
            }
        }

        // A position whose widget is still null, such as the chart before the first Add, is also
        // reported through launchInvalidPositionException.
        if (subcomponent == null) {
            launchInvalidPositionException(position);
        }

        return subcomponent;
    }
}
