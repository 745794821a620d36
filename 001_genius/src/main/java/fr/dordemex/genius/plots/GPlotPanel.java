/*
 * Loads a reference result file, and optionally further files, through GPlotDataReaderInterface
 * readers, lets the user pick a dataset plus abscissa and ordinate columns, and plots each pick as
 * XY series. Index 0 of mPlotDataReaderList and mFilesList holds the reference file and later
 * indexes hold the additional files. Each series goes to an absolute chart and to a relative chart
 * of differences from the reference ordinates, or to two hidden charts when the "None" shape is
 * picked. mSeriesMap records each series by dataset, file name and column indexes. after() routes
 * widget events to handlers that change this state and then refresh combos, buttons and axis
 * titles.
 */
package fr.dordemex.genius.plots;

import fr.dordemex.genius.chart.GFreeChartXY;
import fr.dordemex.genius.chart.GFreeChartXY.GAxisType;
import fr.dordemex.genius.chart.GDateFormatAbstract;
import fr.dordemex.genius.chart.GMjd2000Format;
import fr.dordemex.genius.chart.GShapeFactory;
import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.constraints.GConstraint.YAlign;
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
import fr.dordemex.genius.lowLevel.GFileChooser;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GList;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.lowLevel.GStandardDialog;
import fr.dordemex.genius.lowLevel.GStandardMessageDialog;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.sqlite.GPlotDataSqliteReader;
import fr.dordemex.genius.unit.GUnit;
import fr.dordemex.genius.utils.GFileFilter;

import java.awt.Color;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.data.xy.XYSeries;

/**
 * Acts as its own GListener: after() receives the events of the child widgets put in generic() and
 * dispatches them, while before() does nothing. The charts are built lazily on the first added
 * series. updateButtons enables the Clear, legend and crosshair controls, which dereference the
 * charts, only once mSeriesMap holds a series.
 */
public class GPlotPanel extends GPanel implements GListener {
    
    /** Width of the color button. */
    private static final int COLOR_SELECTOR_WIDTH = 20;

    /** Threshold between the 2 display format. */
    private static final int FORMAT_THRESHOLD = 10000;

    /** Number of cells split in a layout line. */
    private static final int SPLIT_VALUE = 12;

    /**
     * Upper bound on the layout height of the displayed file list, applied at setup and again each
     * time updateDisplayedFileList rebuilds that list.
     */
    private static final int LIST_MAX_HEIGHT = 60;

    /**
     * Upper bound on the layout height of the color chooser, so its growy constraint stretches it
     * no further than this.
     */
    private static final int COLOR_MAX_HEIGHT = 25;

    /**
     * Suffix appended to the y-axis titles of the relative chart only; for example "ALT (km)"
     * becomes "ALT (km) (relative)" there while the absolute chart keeps "ALT (km)".
     */
    private static final String RELATIVE = " (relative)";

    /** Display when no file is loaded. */
    private static final String SEARCH_BUTTON_DISP_TEXT = "No files loaded ...";

    /** Format for date */
    private static final String DATE_FORMAT = "dd/MMM/yyyy HH:mm:ss";

    /** Name of the file in the title set by user. */
    private final GCheckBox mFnameInTitleCheckbox;

    /** Display selector for the plot. */
    private final GComboBoxWithLabel mPlotType;

    /** Plot type menu for dispersed plots */
    private final GComboBoxWithLabel mDispersedPlotType;

    /** Button to chose the color of the added plot. */
    private final GColorChooser mColorButton;

    /** Button to add a plot. */
    private final GButton mAddPlotButton;

    /** Button to clear the plots. */
    private final GButton mClearPlotButton;

    /** Button to del plot. */
    private final GButton mDelPlotButton;

    /** List of detached plots. */
    private final ArrayList<GDetachedPlotPanel> mDetachedPlotList;

    /** Format of accepted files. */
    private final GFileFilter mFileFilter;

    // GPlotDataMadonaReader/GPlotDataSqliteReader
    //      displayed data : mPlotDataReaderList[0]
    //      additional data : mPlotDataReaderList[1] ...
    private final List<File> mFilesList;

    /**
     * Readers parallel to mFilesList, index for index. Index 0 is created once in the constructor
     * and only reloaded by setSelectedFile, never removed. setSelectedDispFiles appends one reader
     * per additional file, of the same kind as index 0 (Sqlite when index 0 is a
     * GPlotDataSqliteReader, Madona otherwise). Its size above 1 is the test used throughout for
     * "additional files are loaded".
     */
    private final List<GPlotDataReaderInterface> mPlotDataReaderList = new ArrayList<>();

    /** Label to display the name of the selected file. */
    private final GLabel mFileLabel;

    /** Label to display the name of the selected dispersion files. */
    private final GLabel mFileLabelDisp;

    /** Max number of plot panels. */
    private final int mMaxDetachedPlots;

    /** Plot element. */
    private GFreeChartXY mPlot;
    /**
     * Hidden counterpart of mPlot: holds series of additional files while their shape is "None".
     * It is never put in the layout, so series parked here are invisible but keep their data and
     * properties for when another shape moves them back.
     */
    private GFreeChartXY mPlotNotDisplayed;
    /**
     * Relative chart: the same series as mPlot but with each ordinate minus the reference file's
     * ordinate at the same index. generic() shows it instead of mPlot when the relative checkbox
     * is selected and more than one file is in mFilesList.
     */
    private GFreeChartXY mPlotRel;
    /**
     * Hidden counterpart of mPlotRel, filled and emptied together with mPlotNotDisplayed so the
     * two hidden charts hold the same series names.
     */
    private GFreeChartXY mPlotRelNotDisplayed;

    /**
     * Both checkboxes act on mPlot and mPlotRel together in after(), so the absolute and relative
     * views keep the same legend and crosshair state.
     */
    private final GCheckBoxWithIndicator mShowLeggendCheckbox;
    private final GCheckBoxWithIndicator mShowCroshairCheckbox;

    /** Button to search a file for the display. */
    private final GButton mSearchButton;

    /** Selected file for the display. */
    private File mSelectedFile;

    /** Button to search a file for the dispersion. */
    private final GButton mSearchButtonDisp;

    /**
     * Plotted series.
     * Key = dataSetId + selected fileName + xColumnIndex + yColumnIndex
     */
    private final HashMap<GPlotColumns, GSeriesInfo> mSeriesMap;

    /**
     * The selected item text of this combo is the dataset id used in every GPlotColumns key and
     * reader call (see getCurrentDatasetId). setSelectedFile fills it with the reference file's
     * datasets, and generic() shows it only when that list is non-empty.
     */
    private final GComboBoxWithLabel mDatasetIdComboBox;
    
    /** Combo box to select the abscissa data array. */
    private final GComboBoxWithLabel mXComboBox;

    /** Combo box to select the ordinates data array. */
    private final GComboBoxWithLabel mYComboBox;

    /** Check box to select relative mode. */
    private final GCheckBoxWithIndicator mRelativeCheckbox;

    /** Check box to select secondary axe. */
    private final GCheckBoxWithIndicator mSecondaryAxeCheckbox;

    /** Button to add a plot panel. */
    private final GButton mAddPlotPanelButton;

    /** Entry to modify the plot title manually */
    private final GEntryString mPlotTitleEntry;

    /** List to choose the displayed dispersal files */
    private GList mDisplayedFileList;

    /** True if the additional files search button may be enabled */
    private final boolean mSearchButtonAdditionalEnabled;

    /**
     * Per-dataset shape and tooltip column. setSelectedFile resets it to one empty entry per
     * dataset of the reference file. addSerieToPlot prefers an entry's shape over the combo's
     * shape, and onPlotTypeSelected keeps the entry's shape in step with the combo.
     */
    private final Map<String, GDatasetPlotProperties> mDatasetPlotPropertiesMap;

    /**
     * Construct a new panel with no title.
     *
     * @param prefix Filter of the accepted files.
     * @param suffix Filter of the accepted files.
     * @param description Filter of the accepted files.
     * @param maxDetachedPlots Maximal number of plot panels.
     * @param searchButtonEnabled state of enabled button search file
     */
    public GPlotPanel(final String prefix,
                      final String suffix,
                      final String description,
                      final int maxDetachedPlots,
                      final boolean searchButtonEnabled) {
        // Delegates with no widget id, no reader (so the constructor falls back to a
        // GPlotDataMadonaReader) and the additional files search turned off.
        this(null, prefix, suffix, description, maxDetachedPlots, searchButtonEnabled, null, false);
    }

    /**
     * Construct a new panel with no title.
     *
     * @param prefix Filter of the accepted files.
     * @param suffix Filter of the accepted files.
     * @param description Filter of the accepted files.
     * @param maxDetachedPlots Maximal number of plot panels.
     * @param searchButtonEnabled state of enabled button search file
     * @param dataReaderInterface interface used to read data
     */
    public GPlotPanel(final String prefix,
                      final String suffix,
                      final String description,
                      final int maxDetachedPlots,
                      final boolean searchButtonEnabled,
                      final GPlotDataReaderInterface dataReaderInterface,
                      final boolean searchButtonAdditionalEnabled) {
        // Delegates with no widget id, passing the reader and the additional files flag through
        // unchanged.
        this(null, prefix, suffix, description, maxDetachedPlots, searchButtonEnabled, dataReaderInterface, searchButtonAdditionalEnabled);
    }

    /**
     * Construct a new panel with no title.
     *
     * @param prefix Filter of the accepted files.
     * @param suffix Filter of the accepted files.
     * @param description Filter of the accepted files.
     * @param maxDetachedPlots Maximal number of plot panels.
     * @param searchButtonEnabled state of enabled button search file
     * @param dataReaderInterface interface used to read data
     */
    public GPlotPanel(final String prefix,
                      final String suffix,
                      final String description,
                      final int maxDetachedPlots,
                      final boolean searchButtonEnabled,
                      final GPlotDataReaderInterface dataReaderInterface) {
        // Delegates with no widget id and the additional files search turned off.
        this(null, prefix, suffix, description, maxDetachedPlots, searchButtonEnabled, dataReaderInterface, false);
    }

    /**
     * Construct a new panel with a title.
     *
     * @param widgetId Window's ID.
     * @param prefix Filter of the accepted files.
     * @param suffix Filter of the accepted files.
     * @param description Filter of the accepted files.
     * @param maxDetachedPlots Maximal number of plot panels.
     * @param searchButtonEnabled state of enabled button search file
     */
    public GPlotPanel(final String widgetId,
                      final String prefix,
                      final String suffix,
                      final String description,
                      final int maxDetachedPlots,
                      final boolean searchButtonEnabled) {
        // Delegates with the default reader and the additional files search turned off.
        this(widgetId, prefix, suffix, description, maxDetachedPlots, searchButtonEnabled, null, false);
    }

    /**
     * Construct a new panel with a title.
     *
     * @param widgetId Window's ID.
     * @param prefix Filter of the accepted files.
     * @param suffix Filter of the accepted files.
     * @param description Filter of the accepted files.
     * @param maxDetachedPlots Maximal number of plot panels.
     * @param searchButtonEnabled state of enabled button search file
     * @param dataReaderInterface interface used to read data
     */
    public GPlotPanel(final String widgetId,
                      final String prefix,
                      final String suffix,
                      final String description,
                      final int maxDetachedPlots,
                      final boolean searchButtonEnabled,
                      final GPlotDataReaderInterface dataReaderInterface) {
        // Delegates with the given reader and the additional files search turned off.
        this(widgetId, prefix, suffix, description, maxDetachedPlots, searchButtonEnabled, dataReaderInterface, false);
    }

    /**
     * Construct a new panel with a title.
     *
     * @param widgetId Window's ID.
     * @param prefix Filter of the accepted files.
     * @param suffix Filter of the accepted files.
     * @param description Filter of the accepted files.
     * @param maxDetachedPlots Maximal number of plot panels.
     * @param searchButtonEnabled state of enabled button search file
     * @param dataReaderInterface interface used to read data
     * @param searchButtonAdditionalEnabled set true to add a dispersion file search menu
     */
    public GPlotPanel(final String widgetId,
            final String prefix,
            final String suffix,
            final String description,
            final int maxDetachedPlots,
            final boolean searchButtonEnabled,
            final GPlotDataReaderInterface dataReaderInterface,
            final boolean searchButtonAdditionalEnabled) {
        // Builds every widget first, then the reader list and maps, and only then sets constraints
        // and button states. updateButtons reads mDisplayedFileList, mSeriesMap and the combos, so
        // it must come after all of them exist.
        super(widgetId);

        // Zero or less hides the "+" button in generic() and keeps it disabled, since the detached
        // count can never be below the maximum.
        mMaxDetachedPlots = maxDetachedPlots;

        // Filter settings
        mFileFilter = new GFileFilter(prefix, suffix, description);
        // Starts empty; setSelectedFile adds the reference file at index 0 and
        // setSelectedDispFiles appends the additional ones.
        mFilesList = new ArrayList<>();
        // Searching file
      
        mSearchButton = new GButton(composeWidgetId("searchButton"), GEnvironment.tr("Open file"));
        // The caller decides once whether the main search button is usable. Unlike the additional
        // files button, updateButtons never changes it afterwards.
        mSearchButton.setEnabled(searchButtonEnabled);
        mSearchButtonDisp = new GButton(composeWidgetId("searchButtonDisp"), GEnvironment.tr("Open additional files"));
        // Starting state of the additional files button; updateButtons later ties it to whether a
        // file is selected, but only when the flag below is true.
        mSearchButtonDisp.setEnabled(searchButtonAdditionalEnabled);
        // Kept because updateButtons re-enables mSearchButtonDisp from the file selection only
        // when this is true. When false the button stays disabled, so generic() never shows it and
        // after() skips afterAdditionalElements.
        mSearchButtonAdditionalEnabled = searchButtonAdditionalEnabled;
        // Not final: updateDisplayedFileList replaces this GList with a new instance, so any
        // reference to it must be re-read from the field after that call.
        mDisplayedFileList = new GList();
        mFileLabel = new GLabel(composeWidgetId("fileLabel"), GEnvironment.tr("No file loaded ..."));
        // generic() shows this label only while its text is non-null; setSelectedDispFiles sets
        // the text to null once additional files are loaded, and clearSelectedDispFiles puts text
        // back.
        mFileLabelDisp = new GLabel(composeWidgetId("fileLabelDisp"), GEnvironment.tr("No files loaded ..."));

        // Plot title
        mPlotTitleEntry = new GEntryString(composeWidgetId("plotTitleEntry"), GEnvironment.tr("Title"), null);

        // The axis and dataset combos start with one empty entry; setSelectedFile and
        // updateColumnCombobox later replace their value lists with real datasets and column
        // indexes.
        mDatasetIdComboBox = new GComboBoxWithLabel(composeWidgetId("datasetComboBox"), GEnvironment.tr("Dataset"), 0, new String[]{""});
        mDatasetIdComboBox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);

        mXComboBox = new GComboBoxWithLabel(composeWidgetId("xComboBox"), GEnvironment.tr("Abscissa data"), 0, new String[]{""});
        mYComboBox = new GComboBoxWithLabel(composeWidgetId("yComboBox"), GEnvironment.tr("Ordinate data"), 0, new String[]{""});
        // By default relative mode is disabled
        mRelativeCheckbox = new GCheckBoxWithIndicator(composeWidgetId("relativeCheckbox"), GEnvironment.tr("Relative"), false);
        mRelativeCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        // By default dual axe is disabled
        mSecondaryAxeCheckbox = new GCheckBoxWithIndicator(composeWidgetId("secondaryAxeCheckbox"), GEnvironment.tr("Secondary Axe"), false);
        mSecondaryAxeCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        
        // The order of this list is the index that getShape switches on: 0 is "Line" (null shape,
        // plain line) and 1 to 9 are marker shapes. Changing the order here requires the same
        // change in getShape.
        List<String> shapeList = new ArrayList<>();
        shapeList.add("Line");
        shapeList.add("Circle");
        shapeList.add("Ellipse");
        shapeList.add("Square");
        shapeList.add("Rectangle");
        shapeList.add("Regular cross");
        shapeList.add("Diagonal cross");
        shapeList.add("Diamond");
        shapeList.add("Down triangle");
        shapeList.add("Up triangle");
        String[] shapes = new String[shapeList.size()];
        shapeList.toArray(shapes);

        String plotTypeLabel = GEnvironment.tr("Plot type");
        // The single-file plot type combo gets only the first ten entries, so it cannot select
        // "None".
        mPlotType = new GComboBoxWithLabel(composeWidgetId("plotTypeComboBox"), plotTypeLabel, 0, shapes);

        // "None" lands at index 10, only in the dispersed combo. onPlotTypeSelected detects it by
        // value 10 and isNoneShapeSelected by its text, so the text and the index must both stay
        // as they are.
        shapeList.add("None");
        shapes = new String[shapeList.size()];
        shapeList.toArray(shapes);

        // Dispersed plot type menu
        mDispersedPlotType = new GComboBoxWithLabel(composeWidgetId("dispersedPlotTypeComboBox"), plotTypeLabel, 0, shapes);
        
        // Red is the color of the first series added; updateButtons later copies a plotted series'
        // stored color into this chooser when its key is selected.
        mColorButton = new GColorChooser(composeWidgetId("colorButton"), Color.red);
        mAddPlotButton = new GButton(composeWidgetId("addPlotButton"), GEnvironment.tr("Add"));
        mDelPlotButton = new GButton(composeWidgetId("delPlotButton"), GEnvironment.tr("Del"));
        mClearPlotButton = new GButton(composeWidgetId("clearPlotButton"), GEnvironment.tr("Clear"));

        // Legend starts shown and crosshair hidden; initPlot passes the legend state into each new
        // chart, and after() reapplies both on change.
        mShowLeggendCheckbox = new GCheckBoxWithIndicator(composeWidgetId("showLeggendCheckbox"), GEnvironment.tr("Show Legend"), true);
        mShowLeggendCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        mShowCroshairCheckbox = new GCheckBoxWithIndicator(composeWidgetId("showCroshairCheckbox"), GEnvironment.tr("Show Crosshair"), false);
        mShowCroshairCheckbox.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);

        // Button add new window Plot
        mAddPlotPanelButton = new GButton(composeWidgetId("addPlotPanelButton"), GEnvironment.tr("+"));
        // Detached plot panels opened with the "+" button; after() drops an entry when an event
        // comes from that panel, and generic() puts each remaining one.
        mDetachedPlotList = new ArrayList<>();

        setHorizontalScroll(ScrollBarVisibility.AS_NEEDED);
        setVerticalScroll(ScrollBarVisibility.AS_NEEDED);

        mFnameInTitleCheckbox = new GCheckBox(composeWidgetId("fnameInTitleCheckbox"), GEnvironment.tr("Name of the file in the title"));

        // A caller-supplied reader wins; otherwise the Madona reader becomes the reference reader
        // at index 0 for the rest of the panel's life.
        if (dataReaderInterface == null) {
                mPlotDataReaderList.add(new GPlotDataMadonaReader());
        } else {
                mPlotDataReaderList.add(dataReaderInterface);
        }

        // Empty maps mean no series and no dataset properties. updateButtons below sees no series,
        // so it never reaches mFilesList.get(0) while that list is still empty.
        mSeriesMap = new HashMap<>();
        mDatasetPlotPropertiesMap = new HashMap<>();

        setDefaultConstraints();
        updateButtons();
    }

    @Override
    protected void setDefaultConstraints() {
        super.setDefaultConstraints();

        
        // "newline" starts a row and split/spanx let the button share it with the label that
        // follows, which pushes itself right with a 20 gap.
        final String buttonConstraint = "newline, split 99, spanx 99"; // Constraint used for first element of line
        final String labelConstraint = "gap left 20, growx"; // Constraint used for label string
        
        mSearchButton.setStringConstraint(buttonConstraint);
        mFileLabel.setStringConstraint(labelConstraint);
        mSearchButtonDisp.setStringConstraint(buttonConstraint);
        mFileLabelDisp.setStringConstraint(labelConstraint);
        // The title entry starts a new row spanning several cells, and its second child grows to
        // take the remaining width.
        mPlotTitleEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(), GConstraint.split(), GConstraint.spanx(7)),
                0,
                0);
        mPlotTitleEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.growx(), GConstraint.pushx()), 1);
        // The dataset combo and the x combo each start a new row split into SPLIT_VALUE (12)
        // cells, so the y combo and checkboxes that follow share the x row.
        mDatasetIdComboBox.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(), GConstraint.split(SPLIT_VALUE)), 0, 0);
        mXComboBox.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(), GConstraint.split(SPLIT_VALUE)), 0, 0);
        
        // No constraint on the y combo, so it flows into the cells opened by the x combo's newline
        // and split.
        mYComboBox.setInnerDescendantConstraint(null, 0, 0);
        // The relative checkbox is offset by the color selector width from the y combo, and the
        // secondary axis checkbox follows in the same split.
        mRelativeCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.gapleft(COLOR_SELECTOR_WIDTH), GConstraint.split()),
                0,
                0);
        mRelativeCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.pushx(), GConstraint.skip(1)), 1);

        mSecondaryAxeCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.split()), 0, 0);
        mSecondaryAxeCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.pushx(), GConstraint.skip(1)), 1);
        // Same constraint that updateDisplayedFileList puts on the rebuilt list; both places must
        // change together to keep the list's layout.
        mDisplayedFileList.setConstraint(new GConstraint(GConstraint.newline(true), GConstraint.split(SPLIT_VALUE), GConstraint.hmax(LIST_MAX_HEIGHT), GConstraint.growx()));
        mPlotType.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(true), GConstraint.split(SPLIT_VALUE)), 0, 0);
        mDispersedPlotType.setInnerDescendantConstraint(new GConstraint(GConstraint.split(SPLIT_VALUE)), 0, 0);
        mColorButton.setConstraint(new GConstraint(GConstraint.wmin(COLOR_SELECTOR_WIDTH),
                GConstraint.growy(),
                GConstraint.hmax(COLOR_MAX_HEIGHT),
                GConstraint.aligny(YAlign.Top)));
        // The Add button is pushed to the right edge with a gap equal to the color selector width;
        // Del and Clear follow it with no extra constraint.
        mAddPlotButton.setStringConstraint("pushx, alignx right, gap left " + String.valueOf(COLOR_SELECTOR_WIDTH));
        mDelPlotButton.setStringConstraint("");
        mClearPlotButton.setStringConstraint("");

        // The legend and crosshair checkboxes are pushed to the bottom and bottom-aligned so they
        // sit under the chart, which is put between them and the buttons.
        mShowLeggendCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(), GConstraint.split(),
            GConstraint.pushy(), GConstraint.aligny(YAlign.Bottom)),
                                                          0,
                                                          0);
        mShowLeggendCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.aligny(YAlign.Bottom), GConstraint.split()), 1);
        mShowCroshairCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.split(), GConstraint.pushy(),
                        GConstraint.aligny(YAlign.Bottom)),
                                                           0,
                                                           0);
        mShowCroshairCheckbox.setInnerDescendantConstraint(new GConstraint(GConstraint.aligny(YAlign.Bottom)), 1);
        mAddPlotPanelButton.setStringConstraint("alignx right");
        // Its newline forces the file-name checkbox onto its own row right after the title entry.
        mFnameInTitleCheckbox.setStringConstraint("newline, gap bottom 10");
    }

    /**
     * Returns the live list, not a copy; removing from it frees a slot that generic() counts
     * against mMaxDetachedPlots.
     */
    public List<GDetachedPlotPanel> getDetachedPlotList() {
        return mDetachedPlotList;
    }

    @Override
    public void after(final GEvent e) throws GException {
        // Transmit event to children components
        if (e.contains(mPlotTitleEntry)) {
            onPlotTitleEntry();
        }
        if (e.contains(mSearchButton)) {
            onSearchButton();
        }
        if (e.contains(mAddPlotButton)) {
            onAddButton();
        }
        if (e.contains(mDelPlotButton)) {
            onDelButton();
        }
        if (e.contains(mClearPlotButton)) {
            onClearButton();
        }
        if (e.contains(mPlotType)) {
            onPlotTypeSelected(mPlotType);
        }

        if (e.contains(mColorButton)) {
            onColorButton();
        }
        if (e.contains(mSecondaryAxeCheckbox)) {
            updateColumnCombobox();
            updateButtons();
        }
        if (e.contains(mShowLeggendCheckbox)){
            // Safe only because updateButtons enables these checkboxes once mSeriesMap is
            // non-empty, which means initPlot has built both charts.
            mPlot.showLegend(mShowLeggendCheckbox.isSelected());
            mPlotRel.showLegend(mShowLeggendCheckbox.isSelected());
        }
        if (e.contains(mShowCroshairCheckbox)) {
            mPlot.showChrossHair(mShowCroshairCheckbox.isSelected());
            mPlotRel.showChrossHair(mShowCroshairCheckbox.isSelected());
        }
        if (e.contains(mAddPlotPanelButton)) {
            onDetachedPlotButton();
        }

        // Check window closed to discard it
        ListIterator<GDetachedPlotPanel> iter = mDetachedPlotList.listIterator();
        while (iter.hasNext()) {
            GDetachedPlotPanel detachedPlotPanel = iter.next();
            if (e.getFinalSource() == detachedPlotPanel) {
                iter.remove();
                break;
            }
        }

        if (e.contains(mFnameInTitleCheckbox)) {
            updatePlotSubtitle();
        }

        // After an axis combo changes, the button states reflect the new key, and the file list is
        // rebuilt to list only additional files that have both selected column names.
        if (e.contains(mXComboBox, mYComboBox)) {
            updateButtons();
            updateDisplayedFileList();
        }
        if (e.contains(mDatasetIdComboBox)) {
            onChangeDataset();
        }
        // Additional-file widgets are only handled while their search button is enabled, which
        // updateButtons ties to a selected file when the additional files search is allowed.
        if(mSearchButtonDisp.isEnabled()){
            afterAdditionalElements(e);
        }
    }
    
    /**
     * Handles the widgets that exist only for additional files: opening them, the dispersed shape
     * combo, the file list selection and the relative checkbox.
     */
    public void afterAdditionalElements(final GEvent e) throws GException{
        if (e.contains(mSearchButtonDisp)) {
            onSearchButtonDisp();
        }
        if (e.contains(mDispersedPlotType)) {
            onPlotTypeSelected(mDispersedPlotType);
        }
        // A new file list selection changes which series the color button and shape combo act on,
        // so button states and the shown color are refreshed.
        if (e.contains(mDisplayedFileList)) {
            updateButtons();
        }
        // Toggling relative mode refreshes combos and buttons; the choice between mPlot and
        // mPlotRel itself is made by generic().
        if(e.contains(mRelativeCheckbox)){
            updateColumnCombobox();
            updateButtons();
        }
    }

    @Override
    public void before(GEvent e) throws GException {
    }

    @Override
    public void display() throws GException {
        // Display and generic share one layout routine.
        generic();
    }

    @Override
    public void generic() throws GException {
        // Puts children in layout order; the constraints from setDefaultConstraints assume this
        // order. The dataset combo, additional-file widgets, "+" button and chart choice depend on
        // the current state.
        put(mSearchButton);
        put(mFileLabel);
        if (mMaxDetachedPlots > 0) {
            put(mAddPlotPanelButton);
        }
        if (mSearchButtonDisp.isEnabled()) {
            put(mSearchButtonDisp);
            // mFileLabelDisp text is null once additional files are loaded.
            if (mFileLabelDisp.getText() != null) {
                put(mFileLabelDisp);
            }
        }
        put(mPlotTitleEntry);
        put(mFnameInTitleCheckbox);
        if (mSelectedFile != null
            && mPlotDataReaderList.get(0) != null
            && mPlotDataReaderList.get(0).getDatasetList() != null
            && !mPlotDataReaderList.get(0).getDatasetList().isEmpty()) {
            put(mDatasetIdComboBox);
        }
        // Affect disabled or enabled state of add plot panel button
        if (mPlotDataReaderList.get(0).fileIsLoaded() && getDetachedPlotList().size() < mMaxDetachedPlots) {
            mAddPlotPanelButton.setEnabled(true);
        } else {
            mAddPlotPanelButton.setEnabled(false);
        }
        put(mXComboBox);
        put(mYComboBox);
        if(mSearchButtonDisp.isEnabled()){
            put(mRelativeCheckbox);
        }
        put(mSecondaryAxeCheckbox);
        // With additional files loaded, the file list and the dispersed combo (which has "None")
        // replace the single-file plot type combo.
        if (mPlotDataReaderList.size() > 1) {
            put(mDisplayedFileList);
            put(mDispersedPlotType);
        }
        else {
            put(mPlotType);
        }
        put(mColorButton);
        put(mAddPlotButton);
        put(mDelPlotButton);
        put(mClearPlotButton);
        // The relative chart needs a reference and at least one additional file to compare with;
        // otherwise the absolute chart is shown.
        if (mRelativeCheckbox.isSelected()&&mFilesList.size()>1){
            put(mPlotRel);
        }
        else{
           put(mPlot); 
        }
        put(mShowLeggendCheckbox);
        put(mShowCroshairCheckbox);

        // Detached panels are laid out after the main chart controls, in the order they were
        // opened.
        for (GDetachedPlotPanel detachedPlot : mDetachedPlotList) {
            put(detachedPlot);
        }
    }

    /**
     * Callback method called when the button to select file is clicked.
     */
    private void onSearchButton() {
        // Create file chooser
        GFileChooser fileChooser = new GFileChooser();
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle("Loading Result File ...");
        fileChooser.setFileFilter(mFileFilter);
        // Select open as default directory:
        // . open -> /current/work/directory
        // . other open -> last-file(-parent-directory)
        final File currentDir;
        if (mSelectedFile == null) {
            currentDir = new File(System.getProperty("user.dir"));
        } else {
            currentDir = mSelectedFile.getParentFile();
        }
        fileChooser.setCurrentDirectory(currentDir);
        int fileChooserResult = fileChooser.showOpenDialog(null);

        // Get selected file
        if (fileChooserResult == JFileChooser.APPROVE_OPTION) {
            final File newFile = fileChooser.getSelectedFile();
            mFileFilter.accept(newFile);
            try {
                // setSelectedFile loads before touching any state, so when it throws,
                // clearSelectedDispFiles is skipped and the previous reference, additional files
                // and series are kept.
                setSelectedFile(newFile);
                clearSelectedDispFiles();
            } catch (final GPlotDataReaderException e) {
                final String message = GEnvironment.trf("An error occured loading the file %s%n%s", newFile.getName(), e.getMessage());
                final GStandardMessageDialog dialog = new GStandardMessageDialog("dialog",
                        GEnvironment.tr("Error loading file"),
                        message,
                        GStandardDialog.TypeOfDialog.INFO);
                dialog.show();
                dialog.dispose();
            }
        }
        // Runs whether the dialog was approved, cancelled or failed, so button states always match
        // the final selection.
        updateButtons();
    }

    /**
     * Callback method called when the button to select dispersion files is clicked.
     */
    private void onSearchButtonDisp() {
        // Create file chooser
        GFileChooser fileChooser = new GFileChooser();
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle("Loading Result Files ...");
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileFilter(mFileFilter);
        // Select open as default directory:
        // . open -> /current/work/directory
        // . other open -> last-file(-parent-directory)
        final File currentDir;
        if (mSelectedFile == null) {
            currentDir = new File(System.getProperty("user.dir"));
        } else {
            currentDir = mSelectedFile.getParentFile();
        }
        fileChooser.setCurrentDirectory(currentDir);
        int fileChooserResult = fileChooser.showOpenDialog(null);

        // Get selected file
        if (fileChooserResult == JFileChooser.APPROVE_OPTION) {
            final File[] newFiles = fileChooser.getSelectedFiles();
            for (File newFile : newFiles) {
                mFileFilter.accept(newFile);
            }
            try {
                // On a load error setSelectedDispFiles has already reverted to the reference file
                // alone before rethrowing, so the dialog only has to report.
                setSelectedDispFiles(newFiles);
            } catch (final GPlotDataReaderException e) {
                final String message = GEnvironment.trf("An error occured loading a dispersed file %n%s", e.getMessage());
                final GStandardMessageDialog dialog = new GStandardMessageDialog("dialog",
                        GEnvironment.tr("Error loading file"),
                        message,
                        GStandardDialog.TypeOfDialog.INFO);
                dialog.show();
                dialog.dispose();
            }
        }
        updateButtons();
    }

    /**
     * Opens a detached plot window titled from the current count, so with two panels open the new
     * one is "Plot 3". It receives the reference reader instance, the reference file, the whole
     * file list and every dataset's shape and tooltip column, so it starts from the same data as
     * this panel.
     */
    private void onDetachedPlotButton() throws GPlotDataReaderException {
        final String title = String.format("Plot %d", mDetachedPlotList.size() + 1);
        final GDetachedPlotPanel detachedPlotPanel = new GDetachedPlotPanel(title, mFileFilter, mSearchButton.isEnabled(), mPlotDataReaderList.get(0),mSearchButtonDisp.isEnabled());
        detachedPlotPanel.setSelectedFile(mSelectedFile);
        detachedPlotPanel.setSelectedDispFile(mFilesList);
        // Do call setDatasetPlotProperties for the new GDetachedPlotPanel object
        for (Map.Entry<String, GDatasetPlotProperties> entry : mDatasetPlotPropertiesMap.entrySet()) {
            final GDatasetPlotProperties plotProperties = entry.getValue();
            detachedPlotPanel.setDatasetPlotProperties(entry.getKey(),
                                                       plotProperties.getShape(),
                                                       plotProperties.getTooltipColumnName());
        }
        mDetachedPlotList.add(detachedPlotPanel);
    }

    /**
     * A dataset switch changes which columns exist, so the combos are rebuilt first and the
     * buttons and file list are then derived from the new combo values.
     */
    private void onChangeDataset() {
        updateColumnCombobox();
        updateButtons();
        updateDisplayedFileList();
    }

    /**
     * Copies the title entry to both charts, adding " (relative to Nominal)" on the relative one.
     * Before the first series there are no charts and the entry text is only kept for later.
     */
    private void onPlotTitleEntry() {
        if (mPlot != null) {
            final String plotTitle = mPlotTitleEntry.getValue();
            mPlot.setTitle(plotTitle);
            mPlotRel.setTitle(plotTitle+" (relative to Nominal)");
        }
    }

    /**
     * Callback method called when the button to add a plot is clicked.
     * @throws GPlotDataReaderException 
     */
    private void onAddButton() throws GPlotDataReaderException {
        // Create series
        addPlot(mXComboBox.getValue(), mYComboBox.getValue());
        updateColumnCombobox();
        updateButtons();
        updateAxesTitles();
    }

    /**
     * Removes, for every loaded file, the series of the current dataset and x/y columns; the Del
     * button is enabled only when such a series exists for the key checked in updateButtons.
     */
    private void onDelButton() {
        clearPlots(0);
    }

    /**
     * Callback method called when the button to clear the plots is clicked.
     */
    private void onClearButton() {
        mPlot.removeAllSeries();
        mPlotRel.removeAllSeries();
        mPlotNotDisplayed.removeAllSeries();
        mPlotRelNotDisplayed.removeAllSeries();
        mSeriesMap.clear();
        // Update title
        mPlot.setTitle(null);
        mPlotRel.setTitle(null);
        mPlotTitleEntry.setValue(null);
        // Update combos
        updateColumnCombobox();
        updateButtons();
        updateAxesTitles();
    }

    /**
     * Callback method called when a plot type is selected.
     */
    private void onPlotTypeSelected(final GComboBoxWithLabel selectedPlotType) {
        // Change the form of points for all series of this dataset
        // if this one is not displayed, the form can be applied on line graph and be seen later
        final int value = selectedPlotType.getValue();
        final Shape shape = getShape(value);
        final String currentDatasetId = getCurrentDatasetId();
        final GDatasetPlotProperties dataSetPlotProperties = mDatasetPlotPropertiesMap.get(currentDatasetId);
        if (dataSetPlotProperties != null) {
            // update shape, it will be used to draw further series associated to this dataset
            dataSetPlotProperties.setShape(shape);
            // change shape on the series associated to this dataset
            if (mPlotDataReaderList.size() > 1) {
                //Dispersed plot
                for (String selectedFile : mDisplayedFileList.getSelectedValues()) {
                    final GPlotColumns key = new GPlotColumns(getCurrentDatasetId(),
                            selectedFile,
                            mXComboBox.getValue(),
                            mYComboBox.getValue());
                    final GSeriesInfo seriesInfo = mSeriesMap.get(key);
                    if (seriesInfo != null) {
                        final String serieName = seriesInfo.getSerieName();
                        final boolean secondaryAxis = seriesInfo.getSecondaryAxis();
                        GFreeChartXY.GSeriesProperties serieProperties = null;
                        XYSeries serieDataSet = null;
                        //Shape is "None"
                        boolean displaySeries = (value != SPLIT_VALUE - 2);
                        if (displaySeries) {
                            if (seriesInfo.isSeriesDisplayed()) {
                                mPlot.setSeriesShape(serieName, secondaryAxis, shape);
                                mPlotRel.setSeriesShape(serieName, secondaryAxis, shape);
                            } else {
                                // Properties and data are read from the hidden charts before the
                                // series is removed from them, then the same name is added to the
                                // visible charts with the new shape.
                                serieProperties = mPlotNotDisplayed.getSerieProperties(serieName);
                                serieDataSet = mPlotNotDisplayed.getXYDataSet(serieName, secondaryAxis);
                                mPlot.addSerie(serieName, secondaryAxis, serieProperties, serieDataSet, shape);
                                serieProperties = mPlotRelNotDisplayed.getSerieProperties(serieName);
                                serieDataSet = mPlotRelNotDisplayed.getXYDataSet(serieName, secondaryAxis);
                                mPlotRel.addSerie(serieName, secondaryAxis, serieProperties, serieDataSet, shape);
                                mPlotNotDisplayed.removeSeries(serieName, secondaryAxis);
                                mPlotRelNotDisplayed.removeSeries(serieName, secondaryAxis);
                            }
                        } else if (seriesInfo.isSeriesDisplayed()) {
                            serieProperties = mPlot.getSerieProperties(serieName);
                            serieDataSet = mPlot.getXYDataSet(serieName, secondaryAxis);
                            mPlotNotDisplayed.addSerie(serieName, secondaryAxis, serieProperties, serieDataSet, shape);
                            serieProperties = mPlotRel.getSerieProperties(serieName);
                            serieDataSet = mPlotRel.getXYDataSet(serieName, secondaryAxis);
                            mPlotRelNotDisplayed.addSerie(serieName, secondaryAxis, serieProperties, serieDataSet, shape);
                            mPlot.removeSeries(serieName, secondaryAxis);
                            mPlotRel.removeSeries(serieName, secondaryAxis);
                        }
                        // The flag tells clearPlots, changeColor and setSelectedDispFiles which
                        // chart pair holds this series, so it must match the move just made.
                        seriesInfo.setSeriesDisplayed(displaySeries);
                    }
                }
            }
            else{
                // Continuous plot
                final GPlotColumns key = new GPlotColumns(getCurrentDatasetId(),
                        mFilesList.get(0).getName(),
                        mXComboBox.getValue(),
                        mYComboBox.getValue());
                final GSeriesInfo seriesInfo = mSeriesMap.get(key);
                if (seriesInfo != null) {
                    mPlot.setSeriesShape(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis(), shape);
                    mPlotRel.setSeriesShape(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis(), shape);
                }                
            }
        }
    }

    /**
     * Callback method called when color button is clicked.
     */
    private void onColorButton() {
        if (mPlotDataReaderList.size() > 1) {
            for (String selectedFile : mDisplayedFileList.getSelectedValues()) {
                final GPlotColumns key = new GPlotColumns(getCurrentDatasetId(),
                                                          selectedFile,
                                                          mXComboBox.getValue(),
                                                          mYComboBox.getValue());
                final GSeriesInfo seriesInfo = mSeriesMap.get(key);
                changeColor(seriesInfo);
            }
        }
        else{
            final GPlotColumns key = new GPlotColumns(getCurrentDatasetId(),
                    mFilesList.get(0).getName(),
                    mXComboBox.getValue(),
                    mYComboBox.getValue());
            final GSeriesInfo seriesInfo = mSeriesMap.get(key);
            changeColor(seriesInfo);
        }
    }

    /**
     * Only a shown series changes color, on both charts, and its stored color is updated so
     * updateButtons can restore it in the chooser. A hidden series and a missing key are left
     * unchanged.
     */
    private void changeColor(final GSeriesInfo seriesInfo) {
        if (seriesInfo != null) {
            final Color newColor = mColorButton.getColor();
            if (seriesInfo.isSeriesDisplayed()) {
                mPlot.setColorSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis(), newColor);
                mPlotRel.setColorSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis(), newColor);
                seriesInfo.setColor(newColor);
            }
        }
    }

    /**
     * Format the title of an axe.
     *
     * @param axeInfo Column informations used to format the title.
     * @return Title sring, null if num column is less or equal to 0.
     */
    private String formatAxeTitle(GPlotColumnInfo... axeInfo) {
        String columnTitleStr = null;
        if (axeInfo.length > 0) {
            ArrayList<String> variableNames = new ArrayList<>();
            String axeName = axeInfo[0].getName();
            variableNames.add(axeName);
            StringBuffer columnTitle = new StringBuffer(axeName);
            for (int i = 1; i < axeInfo.length; i++) {
                axeName = axeInfo[i].getName();
                if (!variableNames.contains(axeName)) {
                    // Append in axe title only if it is a different series
                    variableNames.add(axeName);
                    columnTitle.append(", ");
                    columnTitle.append(axeName);
                }
            }
            columnTitle.append(" (");
            columnTitle.append(axeInfo[0].getUnitName());
            columnTitle.append(")");
            columnTitleStr = columnTitle.toString();
        }
        return columnTitleStr;
    }

    /**
     * Format the title of the plot.
     *
     * @param xColumnInfo Column information used to generate the title.
     * @param yColumnInfo Column information used to generate the title.
     * @return Title string.
     */
    private String formatPlotTitle(final GPlotColumnInfo xColumnInfo, final GPlotColumnInfo yColumnInfo) {
        // Built from the column descriptions with the ordinate first, e.g. "Altitude versus Time".
        return String.format("%s versus %s",
                yColumnInfo.getDesc(),
                xColumnInfo.getDesc());
    }

    /**
     * True only with additional files loaded and the dispersed combo showing "None", compared
     * without case; the single-file combo has no "None" entry.
     */
    private boolean isNoneShapeSelected() {
        boolean noneShapeSelected = false;
        if (mPlotDataReaderList.size() > 1 && mDispersedPlotType.getSelectedItem().equalsIgnoreCase("None")) {
            noneShapeSelected = true;
        }
        return noneShapeSelected;
    }

    /**
     * Takes the shape from the dispersed combo when additional files are loaded, from the
     * single-file combo otherwise; "Line" and "None" both give null.
     */
    private Shape getSelectedShape() {
        Shape shape = getShape(mPlotType.getValue());
        if (mPlotDataReaderList.size() > 1) {
            shape = getShape(mDispersedPlotType.getValue());
        }
        return shape;
    }

    /**
     * Add a plot to the current plot form selected columns indexes.
     * @throws GPlotDataReaderException 
     */
    private void addPlot(int xColumnIndex, int yColumnIndex) throws GPlotDataReaderException {
        final String currentDatasetId = getCurrentDatasetId();
        // Get series data
        double[] yDataArray0 = null;
        String xColumnName = "";
        String yColumnName = "";

        final Shape shape = getSelectedShape();
        final boolean noneShapeSelected = isNoneShapeSelected();

        for (int iFile = 0; iFile < mPlotDataReaderList.size(); iFile++) {
            final String fileName = mFilesList.get(iFile).getName();
            
            //index 0, reference file , other values check if the file is among the displayed ones among the other files
            final GPlotColumns key = new GPlotColumns(currentDatasetId, fileName, xColumnIndex, yColumnIndex);
            final GSeriesInfo seriesInfo = mSeriesMap.get(key);
            // A live view of the map's keys: once file 0 adds its series the set is no longer
            // empty, so later files in the same call do not rebuild the charts.
            final Set<GPlotColumns> plotColumnsSet = mSeriesMap.keySet();
            if (iFile == 0 || mDisplayedFileList.containsElement(fileName)) {
                GPlotColumnInfo xColumnInfo;
                GPlotColumnInfo yColumnInfo;
                // In dispersion mode, the first data read make it possible to identify the columns used.
                // On other data read, the columns have to be reused.
                if (iFile == 0) {
                    // Only the reference file is looked up by column index; its names are kept so
                    // the other files are queried with the same column names along with the index.
                    xColumnInfo = mPlotDataReaderList.get(iFile).getColumnInfo(currentDatasetId, xColumnIndex);
                    yColumnInfo = mPlotDataReaderList.get(iFile).getColumnInfo(currentDatasetId, yColumnIndex);
                    xColumnName = xColumnInfo.getName();
                    yColumnName = yColumnInfo.getName();
                } else {
                    xColumnInfo = mPlotDataReaderList.get(iFile).getColumnInfo(currentDatasetId, xColumnName, xColumnIndex);
                    yColumnInfo = mPlotDataReaderList.get(iFile).getColumnInfo(currentDatasetId, yColumnName, yColumnIndex);
                }
                final String xTitle = formatAxeTitle(xColumnInfo);
                final String yTitle = formatAxeTitle(yColumnInfo);

                // Create plot if needed
                final boolean initPlotNeeded = (mPlot == null || plotColumnsSet.isEmpty());
                // Charts are (re)built when none exist yet or no series is recorded, e.g. after
                // Clear or after a new reference file; otherwise the call leaves them alone.
                initPlot(initPlotNeeded, xColumnInfo, yColumnInfo, xTitle, yTitle);
                // Define plot title
                String plotTitle = mPlotTitleEntry.getValue();
                // A blank or missing title is replaced by the generated "y versus x" title, which
                // is written back to the entry so onPlotTitleEntry applies it to both charts.
                if (plotTitle == null || plotTitle.trim().isEmpty()) {
                    plotTitle = formatPlotTitle(xColumnInfo, yColumnInfo);
                    mPlotTitleEntry.setValue(plotTitle);
                }
                onPlotTitleEntry();
                updatePlotSubtitle();

                // Read before this series is recorded. For the first series both units are null
                // and its values are copied raw; later series are converted into the units of
                // already plotted series.
                final GUnit[] axisUnits = getAxisUnits();

                List<Double[]> columnData = mPlotDataReaderList.get(iFile).getXYColumns(currentDatasetId,xColumnName, yColumnName);
                double[] xDataArray = new double[columnData.get(0).length];
                double[] yDataArray = new double[columnData.get(1).length];
                
                // yDataArray0 is filled in the iFile 0 pass, which always runs first and always
                // enters this branch, so it is set before any additional file is compared with it.
                if (iFile==0){
                	yDataArray0 = new double[columnData.get(1).length];
                }
                double[] yDataArrayRel = new double[columnData.get(1).length];

                try {
                    fillSeries(xColumnInfo, yColumnInfo, axisUnits, columnData, xDataArray, yDataArray);
                    if (iFile == 0) {
                        // The reference file's relative curve is all zeros, and its ordinates are
                        // kept as the base for the other files.
                        for (int i = 0; i < columnData.get(1).length; i++) {
                            yDataArray0[i] = yDataArray[i];
                            yDataArrayRel[i]=0;
                        }
                    }
                    else{
                        // Differences are taken index by index: reference ordinates [10, 12] and
                        // file ordinates [11, 15] give [1, 3]. On a length mismatch a warning is
                        // shown and this file's relative curve stays all zeros.
                        if (yDataArray.length==yDataArray0.length){
                            for (int i = 0; i < columnData.get(1).length; i++) {
                                yDataArrayRel[i] = yDataArray[i]-yDataArray0[i];
                            }
                        }
                        else{
                            JOptionPane.showMessageDialog(getComponent(),
                                                          GEnvironment.tr("Warning on relative mode : the file " + fileName + " have not the same number of lines as the reference file"),
                                                          GEnvironment.tr("Relative mode plot info"),
                                                          JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                } catch (GException exception) {
                    // Unit conversion errors are rethrown as reader errors, the only checked type
                    // onAddButton declares.
                    throw new GPlotDataReaderException(exception);
                }
                // The secondary axis title follows the latest series put on it; the relative chart
                // gets the " (relative)" suffix unless the title is null.
                final boolean secondaryAxe = mSecondaryAxeCheckbox.isSelected();
                if (secondaryAxe) {
                    mPlot.setSecondaryYAxeTitle(yTitle);
                    if(yTitle!=null){
                        mPlotRel.setSecondaryYAxeTitle(yTitle+RELATIVE);
                    }
                    else{
                        mPlotRel.setSecondaryYAxeTitle(null);  
                    }
                }
                // An existing series for this file and column pair is not added twice; the data
                // just read is discarded.
                if (seriesInfo == null) {
                    addSerieToPlot(iFile, xTitle, yTitle, currentDatasetId, shape, noneShapeSelected,
                                   xDataArray, yDataArray, secondaryAxe, xColumnInfo, yColumnInfo, yDataArrayRel, fileName,
                                   xColumnIndex, yColumnIndex);
                }
            }
        }
    }


    /**
     * Adds one file's series to the visible pair of charts, or to the hidden pair when "None" is
     * selected, and records it in mSeriesMap. The name is the file name, x title and y title
     * joined by "_", e.g. "a.db_TIME (s)_ALT (km)". A dataset properties entry supplies the shape
     * and tooltip column when present; otherwise the current shape is stored as the dataset's
     * entry for later series.
     */
    private void addSerieToPlot(int iFile,
                                String xTitle,
                                String yTitle,
                                String currentDatasetId,
                                Shape shape,
                                boolean noneShapeSelected,
                                double[] xDataArray,
                                double[] yDataArray,
                                boolean secondaryAxe,
                                GPlotColumnInfo xColumnInfo,
                                GPlotColumnInfo yColumnInfo, 
                                double[] yDataArrayRel,
                                String fileName,
                                int xColumnIndex, 
                                int yColumnIndex) throws GPlotDataReaderException {
        try {
            final String serieName = composeTitle(mFilesList.get(iFile).getName(), xTitle, yTitle);
            Shape usedShape = shape;
            String tooltipColumnName = null;
            boolean isDatasetPlotPropertiesDefined = false;
            if (!mDatasetPlotPropertiesMap.isEmpty()) {
                final GDatasetPlotProperties plotProperties = mDatasetPlotPropertiesMap.get(currentDatasetId);
                if (plotProperties != null) {
                    usedShape = plotProperties.getShape();
                    tooltipColumnName = plotProperties.getTooltipColumnName();
                    isDatasetPlotPropertiesDefined = true;
                }
            }
            // With a tooltip column name set, tooltip strings come from getColumnsAsString for the
            // dataset at index 0; without one the series has no tooltips.
            final List<String> tooltipList;
            if (tooltipColumnName == null) {
                tooltipList = null;
            } else {
                tooltipList = Arrays.asList(mPlotDataReaderList.get(iFile).getColumnsAsString(currentDatasetId, 0).get(0));
            }
            // The absolute and relative charts receive the same name, x values, color, shape and
            // gap thresholds, differing only in the y values, so later lookups by name find the
            // series in both.
            if (!noneShapeSelected) {
                mPlot.addSerie(serieName,
                               xDataArray,
                               yDataArray,
                               tooltipList,
                               mColorButton.getColor(),
                               usedShape, secondaryAxe,
                               xColumnInfo.getGapThreshold(),
                               yColumnInfo.getGapThreshold());
                mPlotRel.addSerie(serieName,
                                  xDataArray,
                                  yDataArrayRel,
                                  tooltipList,
                                  mColorButton.getColor(),
                                  usedShape,secondaryAxe,
                                  xColumnInfo.getGapThreshold(),
                                  yColumnInfo.getGapThreshold());
            } else {
                mPlotNotDisplayed.addSerie(serieName,
                                           xDataArray,
                                           yDataArray,
                                           tooltipList,
                                           mColorButton.getColor(),
                                           usedShape,secondaryAxe,
                                           xColumnInfo.getGapThreshold(),
                                           yColumnInfo.getGapThreshold());
                mPlotRelNotDisplayed.addSerie(serieName,
                                              xDataArray,
                                              yDataArrayRel,
                                              tooltipList,
                                              mColorButton.getColor(),
                                              usedShape,secondaryAxe,
                                              xColumnInfo.getGapThreshold(),
                                              yColumnInfo.getGapThreshold());
                                              
            }
            // Keyed by the file name argument, which matches the name used above; the displayed
            // flag records which chart pair now holds the series.
            mSeriesMap.put(new GPlotColumns(currentDatasetId, fileName, xColumnIndex, yColumnIndex),
                           new GSeriesInfo(serieName, secondaryAxe, mColorButton.getColor(), !noneShapeSelected));
            if (!isDatasetPlotPropertiesDefined) {
                mDatasetPlotPropertiesMap.put(currentDatasetId, new GDatasetPlotProperties(usedShape, tooltipColumnName));
            }
        } catch (GFreeChartException e) {
            throw new GPlotDataReaderException(e);
        }
    }
            
    /**
     * Does nothing unless initPlotNeeded. It then replaces all four charts, so every series on the
     * old charts is dropped from view. An axis named exactly "DATE" becomes a Julian date axis
     * with a date format. Only mPlot gets the axis types, date formats and the zoom listener; the
     * other three charts use the shorter constructor.
     */
    private void initPlot(boolean initPlotNeeded,
                          GPlotColumnInfo xColumnInfo, GPlotColumnInfo yColumnInfo,
                          String xTitle, String yTitle) {
        if (initPlotNeeded) {
            final String dateParam = "DATE";
            GAxisType xAxisType = GAxisType.Number;
            if (xColumnInfo.getName().equals(dateParam)) {
                xAxisType = GAxisType.JulianDate;
            }
            GAxisType yAxisType = GAxisType.Number;
            if (yColumnInfo.getName().equals(dateParam)) {
                yAxisType = GAxisType.JulianDate;
            }
            // The visible charts take the rest of the panel: a new row spanning all cells, pushing
            // and growing both ways. The hidden charts are never put, so they get no constraint.
            String constraints = "newline, split, span, push, grow"; 
            mPlot = new GFreeChartXY(null,
                                     null,
                                     xAxisType,
                                     yAxisType,
                                     GAxisType.Number,
                                     xTitle,
                                     yTitle,
                                     null,
                                     mShowLeggendCheckbox.isSelected());
            mPlot.setStringConstraint(constraints);
            mPlotRel = new GFreeChartXY(null, xTitle, yTitle,
                                        null,
                                        mShowLeggendCheckbox.isSelected());
            mPlotRel.setStringConstraint(constraints);
            mPlotNotDisplayed = new GFreeChartXY(null, xTitle, yTitle,
                                        null,
                                        mShowLeggendCheckbox.isSelected());
            mPlotRelNotDisplayed = new GFreeChartXY(null, xTitle, yTitle,
                                        null,
                                        mShowLeggendCheckbox.isSelected());

            if (xAxisType == GAxisType.JulianDate) {
                mPlot.setXFormat(new GMjd2000Format(DATE_FORMAT, GDateFormatAbstract.MILLISECONDS));
                // Vertical tick labels keep long date strings on the x axis from overlapping.
                mPlot.getXAxis().getValueAxis().setVerticalTickLabels(true);
            }
            if (yAxisType == GAxisType.JulianDate) {
                mPlot.setYFormat(false, new GMjd2000Format(DATE_FORMAT, GDateFormatAbstract.MILLISECONDS));
            }
            // Re-picks the date format after each mouse release on the chart panel, e.g. after a
            // zoom drag.
            mPlot.getChartPanel().addMouseListener(new ZoomListener());
        }

    }

    /**
     * Copies the x and y columns into the caller's arrays, which must be at least as long as the
     * columns. When an axis already has a unit, each value is converted from the column's own unit
     * to it through GUnit.convertToUnit. With a null axis unit the values are copied unchanged.
     */
    private void fillSeries(GPlotColumnInfo xColumnInfo, GPlotColumnInfo yColumnInfo, GUnit[] axisUnits,
                            List<Double[]> columnData, double[] xDataArray, double[] yDataArray)
            throws GException {
        GUnit xColumnUnit = xColumnInfo.getGUnit();
        if (axisUnits[0] == null) {
            for (int i = 0; i < columnData.get(0).length; i++) {
                xDataArray[i] = columnData.get(0)[i];
            }
        } else {
            for (int i = 0; i < columnData.get(0).length; i++) {
                xDataArray[i] = xColumnUnit.convertToUnit(columnData.get(0)[i], axisUnits[0]);
            }
        }
        GUnit yColumnUnit = yColumnInfo.getGUnit();
        if (axisUnits[1] == null) {
            for (int i = 0; i < columnData.get(1).length; i++) {
                yDataArray[i] = columnData.get(1)[i];
            }
        } else {
            for (int i = 0; i < columnData.get(0).length; i++) {
                yDataArray[i] = yColumnUnit.convertToUnit(columnData.get(1)[i], axisUnits[1]);
            }
        }
    }


    /**
     * Update the state
     */
    private void updateButtons() {
        final String currentDatasetId = getCurrentDatasetId();
        int nbDisplayedFiles = mDisplayedFileList.getListOfData().size();
        String lastFileName = "";
        if (nbDisplayedFiles > 0) {
            lastFileName = mDisplayedFileList.getListOfData().get(nbDisplayedFiles - 1);
        }
        // Check series is already defined
        GPlotColumns key = new GPlotColumns(currentDatasetId,
                                            lastFileName,
                                            mXComboBox.getValue(),
                                            mYComboBox.getValue());
        final boolean plotAlreadyDefined = mSeriesMap.containsKey(key);

        // Check other series states
        final boolean anyPlotDefined = (mSeriesMap.size() > 0);

        // Check file selection states
        final boolean fileSelected = mSelectedFile != null;
        final boolean filesDispSelected = (mFilesList.size()>1);
        // Relative mode and the dispersed shape combo need the reference file plus at least one
        // additional file.
        final boolean isFilesLoaded = fileSelected & filesDispSelected;
        // Update button states
        mXComboBox.setEnabled(fileSelected);
        mYComboBox.setEnabled(fileSelected);
        mRelativeCheckbox.setEnabled(isFilesLoaded);
        if (mSearchButtonAdditionalEnabled){
            mSearchButtonDisp.setEnabled(fileSelected);
        }
        mAddPlotButton.setEnabled(!plotAlreadyDefined && fileSelected);
        mDelPlotButton.setEnabled(plotAlreadyDefined);
        mClearPlotButton.setEnabled(anyPlotDefined);
        mPlotType.setEnabled(fileSelected);
        mDispersedPlotType.setEnabled(isFilesLoaded);
        mColorButton.setEnabled(fileSelected);
        
        if (plotAlreadyDefined) {
            if (mDisplayedFileList.getSelectedValues().size()>0) {
                key = new GPlotColumns(currentDatasetId,mDisplayedFileList.getSelectedValues().get(0),mXComboBox.getValue(),mYComboBox.getValue());
            }
            else {
                // mFilesList has index 0 here: a recorded series implies a reference file was
                // loaded, and nothing ever shrinks the list below one entry.
                key = new GPlotColumns(currentDatasetId,
                        mFilesList.get(0).getName(),
                        mXComboBox.getValue(),
                        mYComboBox.getValue());}
            if (mSeriesMap.containsKey(key)) {
                mColorButton.setColor(mSeriesMap.get(key).getColor());
            }
        }
        mShowLeggendCheckbox.setEnabled(anyPlotDefined);
        mShowCroshairCheckbox.setEnabled(anyPlotDefined);
    }

    /**
     * Update the content of the GList of dispersal files based on the choice of the axes.
     */
    private void updateDisplayedFileList() {
        final String xAxisUnitName = mXComboBox.getSelectedItem();
        final String yAxisUnitName = mYComboBox.getSelectedItem();
        
        boolean xDataAvailable = false;
        boolean yDataAvailable = false;
        
        final String currentDatasetId = getCurrentDatasetId();
        
        List<String> updatedListOfData = new ArrayList<>();
        updatedListOfData.add(0, mDisplayedFileList.getListOfData().get(0));//always add reference file name to the list
        
        for (int iFile = 1; iFile < mPlotDataReaderList.size(); iFile++) {
            //loop on all additional files
            xDataAvailable = false;
            yDataAvailable = false;
            for (int columnIndex = 0;
                 columnIndex < mPlotDataReaderList.get(iFile).getNumberColums(currentDatasetId);
                 columnIndex++) {
                //loop on all the columns of the ongoing file
                final GPlotColumnInfo columnInfo = mPlotDataReaderList.get(iFile).getColumnInfo(currentDatasetId, columnIndex);
                final String unitName = columnInfo.getName();
                // Matching is by column name only: a file with "TIME" and "ALT" columns qualifies
                // for x "time" and y "ALT" whatever the units or column order.
                if (unitName.equalsIgnoreCase(xAxisUnitName)) {
                    xDataAvailable = true;
                }
                if (unitName.equalsIgnoreCase(yAxisUnitName)) {
                    yDataAvailable = true;
                }
            }
            if (xDataAvailable && yDataAvailable) {
                //the combination of X and Y axis names is found among the ongoing file columns
                updatedListOfData.add(mFilesList.get(iFile).getName());
            }
        }
        
        mDisplayedFileList = new GList(updatedListOfData);
        mDisplayedFileList.setConstraint(new GConstraint(GConstraint.newline(true), 
                                                         GConstraint.split(SPLIT_VALUE), 
                                                         GConstraint.hmax(LIST_MAX_HEIGHT), 
                                                         GConstraint.growx()));
    }

    /**
     * Update the title of the plot's axes.
     */
    private void updateAxesTitles() {
        final Set<Entry<GPlotColumns, GSeriesInfo>> plotEntriesSet = mSeriesMap.entrySet();
        if (plotEntriesSet.isEmpty()) {
            mPlot.setXAxeTitle(null);
            mPlot.setYAxeTitle(null);
            mPlot.setSecondaryYAxeTitle(null);
            mPlotRel.setXAxeTitle(null);
            mPlotRel.setYAxeTitle(null);
            mPlotRel.setSecondaryYAxeTitle(null);
        } else {
            ArrayList<GPlotColumnInfo> xColumnsInfo = new ArrayList<>();
            ArrayList<GPlotColumnInfo> yColumnsInfo = new ArrayList<>();
            ArrayList<GPlotColumnInfo> secondaryYColumnsInfo = new ArrayList<>();
            for (final Entry<GPlotColumns, GSeriesInfo> entry : plotEntriesSet) {
                xColumnsInfo.add(mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getXColumnIndex()));
                if (entry.getValue().getSecondaryAxis()) {
                    secondaryYColumnsInfo.add(mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getYColumnIndex()));
                } else {
                    yColumnsInfo.add(mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getYColumnIndex()));
                }
            }
            final String xTitle = formatAxeTitle(xColumnsInfo.toArray(new GPlotColumnInfo[0]));
            final String yTitle = formatAxeTitle(yColumnsInfo.toArray(new GPlotColumnInfo[0]));
            final String secondaryYTitle = formatAxeTitle(secondaryYColumnsInfo.toArray(new GPlotColumnInfo[0]));
            mPlot.setXAxeTitle(xTitle);
            mPlot.setYAxeTitle(yTitle);
            mPlot.setSecondaryYAxeTitle(secondaryYTitle);
            mPlotRel.setXAxeTitle(xTitle);
            mPlotRel.setYAxeTitle(yTitle);
            mPlotRel.setSecondaryYAxeTitle(secondaryYTitle);
            // Only the relative chart's y titles get the suffix, and only when there is a title to
            // append it to.
            if (yTitle != null){
                mPlotRel.setYAxeTitle(yTitle + RELATIVE);
            }
            if (secondaryYTitle != null){
                mPlotRel.setSecondaryYAxeTitle(secondaryYTitle + RELATIVE);
            }
        }
    }

    /**
     * Get the unit of the axes.
     *
     * @return Table of axes units without secondary axis.
     */
    private GUnit[] getAxisUnits() {
        GUnit[] unitArray = new GUnit[2];
        final boolean secondaryAxis = mSecondaryAxeCheckbox.isSelected();
        for (final Entry<GPlotColumns, GSeriesInfo> entry : mSeriesMap.entrySet()) {
            if (unitArray[0] == null) {
                final GPlotColumnInfo xColumnInfo = mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getXColumnIndex());
                unitArray[0] = xColumnInfo.getGUnit();
            }
            if (entry.getValue().getSecondaryAxis() == secondaryAxis) {
                final GPlotColumnInfo yColumnInfo = mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getYColumnIndex());
                unitArray[1] = yColumnInfo.getGUnit();
                break;
            }
        }
        return unitArray;
    }

    /**
     * Get the unit names of the axes.
     *
     * @return Table of axes unit names.
     */
    private String[] getAxisUnitNames() {
        // Same walk as getAxisUnits but returning unit names; updateColumnCombobox uses both so a
        // column matches either by compatible GUnit or by equal unit name.
        String[] unitNameArray = new String[2];
        final boolean secondaryAxis = mSecondaryAxeCheckbox.isSelected();
        for (final Entry<GPlotColumns, GSeriesInfo> entry : mSeriesMap.entrySet()) {
            if (unitNameArray[0] == null) {
                final GPlotColumnInfo xColumnInfo = mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getXColumnIndex());
                unitNameArray[0] = xColumnInfo.getUnitName();
            }
            if (entry.getValue().getSecondaryAxis() == secondaryAxis) {
                final GPlotColumnInfo yColumnInfo = mPlotDataReaderList.get(0).getColumnInfo(entry.getKey().getDatasetId(), entry.getKey().getYColumnIndex());
                unitNameArray[1] = yColumnInfo.getUnitName();
                break;
            }
        }
        return unitNameArray;
    }

    /**
     * Get parallel arrays to fill combo box components.
     *
     * @param columnNameArray
     * @param columnTooltipArray
     * @param columnIndexValueArray
     * @param axisUnit
     * @param axisUnitNames
     * @param currentDatasetId
     */
    private void updateColumnsArrays(ArrayList<String> columnNameArray,
            ArrayList<String> columnTooltipArray,
            ArrayList<Integer> columnIndexValueArray,
            GUnit[] axisUnit,
            String[] axisUnitNames,
            String currentDatasetId) {
        for (int columnIndex = 0;
                columnIndex < mPlotDataReaderList.get(0).getNumberColums(currentDatasetId);
                columnIndex++) {
            final GPlotColumnInfo columnInfo = mPlotDataReaderList.get(0).getColumnInfo(currentDatasetId, columnIndex);
            final boolean compatibleGUnits = axisUnit[0] != null
                    && columnInfo.getGUnit() != null
                    && columnInfo.getGUnit().isCompatible(axisUnit[0]);
            final boolean compatibleUnitName = axisUnitNames[0] != null
                    && columnInfo.getUnitName() != null
                    && columnInfo.getUnitName().equalsIgnoreCase(axisUnitNames[0]);
            if (columnInfo.getUserVisible() && (axisUnitNames[0] == null || compatibleGUnits || compatibleUnitName)) {
                columnNameArray.add(columnInfo.getName());
                columnTooltipArray.add(columnInfo.getDesc());
                columnIndexValueArray.add(columnIndex);
            }
        }
    }


    /**
     * Update combo box to set their lists of elements.
     */
    private void updateColumnCombobox() {
        final GUnit[] axisUnit = getAxisUnits();
        final String[] axisUnitNames = getAxisUnitNames();
        ArrayList<String> columnNameArray = new ArrayList<>();
        ArrayList<String> columnTooltipArray = new ArrayList<>();
        ArrayList<Integer> columnIndexValueArray = new ArrayList<>();
        final String currentDatasetId = getCurrentDatasetId();
        // xTab
        updateColumnsArrays(columnNameArray,
                            columnTooltipArray,
                            columnIndexValueArray,
                            axisUnit,
                            axisUnitNames,
                            currentDatasetId);
        // Transform List to int[] to update the GComboBoxWithLabel
        int[] auxColumnIndexValueArray = new int[columnIndexValueArray.size()];
        // The combo takes a primitive int array, so the boxed indexes are copied over in order,
        // keeping them aligned with the name array.
        int i = 0;
        for (Integer value : columnIndexValueArray) {
            auxColumnIndexValueArray[i] = value;
            i++;
        }
        // Get combo current value
        final String selectedXItem = mXComboBox.getSelectedItem();
        int selectedXValue = -1;
        if (columnNameArray.contains(selectedXItem)) {
            selectedXValue = columnIndexValueArray.get(columnNameArray.indexOf(selectedXItem));
        } else if (!columnIndexValueArray.isEmpty()) {
            // Just get first value; with no column listed, nothing is selected
            selectedXValue = columnIndexValueArray.get(0);
        }
        mXComboBox.setValueList(selectedXValue, auxColumnIndexValueArray, columnNameArray.toArray(new String[columnNameArray.size()]));
        mXComboBox.setTooltipsList(columnTooltipArray.toArray(new String[columnTooltipArray.size()]));
        // YTab
        columnNameArray.clear();
        columnTooltipArray.clear();
        columnIndexValueArray.clear();
        // The y list is built inline with the same rules as updateColumnsArrays, using index 1 of
        // the unit arrays.
        for (int columnIndex = 0;
                columnIndex < mPlotDataReaderList.get(0).getNumberColums(currentDatasetId);
                columnIndex++) {
            final GPlotColumnInfo columnInfo = mPlotDataReaderList.get(0).getColumnInfo(currentDatasetId, columnIndex);
            final boolean compatibleGUnits = axisUnit[1] != null
                    && columnInfo.getGUnit() != null
                    && columnInfo.getGUnit().isCompatible(axisUnit[1]);
            final boolean compatibleUnitName = axisUnitNames[1] != null
                    && columnInfo.getUnitName() != null
                    && columnInfo.getUnitName().equalsIgnoreCase(axisUnitNames[1]);
            if (columnInfo.getUserVisible() && (axisUnitNames[1] == null || compatibleGUnits || compatibleUnitName)) {
                columnNameArray.add(columnInfo.getName());
                columnTooltipArray.add(columnInfo.getDesc());
                columnIndexValueArray.add(columnIndex);
            }
        }
        // Transform List to int[] to update the GComboBoxWithLabel
        auxColumnIndexValueArray = new int[columnIndexValueArray.size()];
        i = 0;
        for (Integer value : columnIndexValueArray) {
            auxColumnIndexValueArray[i] = value;
            i++;
        }
        // Get combo current value
        final String selectedYItem = mYComboBox.getSelectedItem();
        int selectedYValue = -1;
        if (columnNameArray.contains(selectedYItem)) {
            selectedYValue = columnIndexValueArray.get(columnNameArray.indexOf(selectedYItem));
        } else if (!columnIndexValueArray.isEmpty()) {
            // Just get first value
            selectedYValue = columnIndexValueArray.get(0);
        }
        mYComboBox.setValueList(selectedYValue, auxColumnIndexValueArray, columnNameArray.toArray(new String[columnNameArray.size()]));
        mYComboBox.setTooltipsList(columnTooltipArray.toArray(new String[columnTooltipArray.size()]));
    }

    /**
     * Makes a file the reference: loads it into reader 0, puts it at index 0 of mFilesList and of
     * the file list, and resets datasets, dataset properties and title. Loading comes first, so a
     * failure leaves every field untouched. Existing series are dropped and mPlot set to null so
     * the next add rebuilds all four charts. A null file skips all this, yet still clears
     * mSelectedFile and refreshes combos and buttons.
     */
    public void setSelectedFile(final File selectedFile) throws GPlotDataReaderException {
        if (selectedFile != null) {
            mPlotDataReaderList.get(0).load(selectedFile);
            if (mFilesList.isEmpty()) {
                mFilesList.add(selectedFile);
                mDisplayedFileList.addElement(0, selectedFile.getName());
            } else {
                mFilesList.remove(0);
                mFilesList.add(0, selectedFile);
                mDisplayedFileList.removeElement(0);
                mDisplayedFileList.addElement(0, selectedFile.getName());
            }

            // Update label
            mFileLabel.setText(selectedFile.getName());
            mFileLabel.setToolTipText(selectedFile.getAbsolutePath());

            // Update dataset combo box
            final List<String> datasetIdList = mPlotDataReaderList.get(0).getDatasetList();
            if (datasetIdList != null && !datasetIdList.isEmpty()) {
                // Dataset values are their positions 0..n-1, with the ids as labels. The first
                // dataset is selected, and every dataset gets empty properties, so shapes and
                // tooltip columns set earlier must be set again after this call.
                final int[] datasetIdIndexArray = new int[datasetIdList.size()];
                final String[] datasetIdArray = new String[datasetIdList.size()];
                mDatasetPlotPropertiesMap.clear();
                int i = 0;
                for (final String datasetId : datasetIdList) {
                    datasetIdIndexArray[i] = i;
                    datasetIdArray[i] = datasetId;
                    mDatasetPlotPropertiesMap.put(datasetId, new GDatasetPlotProperties());
                    i++;
                }
                mDatasetIdComboBox.setValueList(0, datasetIdIndexArray, datasetIdArray);
            }
            // Init plot title
            mPlotTitleEntry.setValue(null);
            // Delete plot
            if (mPlot != null) {
                mPlot.removeAllSeries();
                mPlotRel.removeAllSeries();
                mPlotNotDisplayed.removeAllSeries();
                mPlotRelNotDisplayed.removeAllSeries();
                mSeriesMap.clear();

                // Allows the creation of a new plot
                mPlot = null;
            }
        }
        // Assigned after the reset so updateColumnCombobox and updateButtons see the new file; the
        // combos then list the new reference file's columns.
        mSelectedFile = selectedFile;
        updateColumnCombobox();
        updateButtons();
    }


    /**
     * Replaces the additional files with the given ones and keeps the reference file. Old series
     * of additional files are removed, the old readers and names dropped, then one reader per
     * non-null file is created, loaded and appended. On a load error every additional file,
     * including those already loaded in this call, is dropped and the exception rethrown, which
     * skips the final updateButtons.
     */
    public void setSelectedDispFiles(final File[] selectedFilesTab) throws GPlotDataReaderException {
        try {
            if (mPlot != null) {
                // Series of the additional files are removed first, for every dataset and column
                // pair, so none is left behind or keeps a new file of the same name from being
                // plotted. clearPlots then refreshes the combos, buttons and axis titles.
                final String referenceFileName = mFilesList.get(0).getName();
                for (final GPlotColumns key : new ArrayList<>(mSeriesMap.keySet())) {
                    if (!key.m_fileName.equals(referenceFileName)) {
                        final GSeriesInfo seriesInfo = mSeriesMap.remove(key);
                        final boolean displayed = seriesInfo.isSeriesDisplayed();
                        (displayed ? mPlot : mPlotNotDisplayed).removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
                        (displayed ? mPlotRel : mPlotRelNotDisplayed).removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
                    }
                }
                clearPlots(1);
            }
            if (mPlotDataReaderList.size() > 1) {
                // Removal runs from the end so lower indexes stay valid. The displayed list can
                // hold fewer names than there are readers, since updateDisplayedFileList filters
                // files out, hence the size check before removing.
                for (int iFile = mPlotDataReaderList.size() - 1; iFile > 0; iFile--) {
                    mPlotDataReaderList.remove(iFile);
                    if (mDisplayedFileList.getListOfData().size() > iFile) {
                        mDisplayedFileList.removeElement(iFile);
                    }
                }
            }
            while (mFilesList.size() > 1) {
                mFilesList.remove(mFilesList.size() - 1);
            }
            for (final File selectedFile : selectedFilesTab) {
                if (selectedFile != null) {
                    // New readers copy the reference reader's kind, so the additional files are
                    // parsed in the same format as the reference.
                    if (mPlotDataReaderList.get(0) instanceof GPlotDataSqliteReader) {
                        mPlotDataReaderList.add(new GPlotDataSqliteReader());
                    } else {
                        mPlotDataReaderList.add(new GPlotDataMadonaReader());
                    }
                    mPlotDataReaderList.get(mPlotDataReaderList.size() - 1).load(selectedFile);
                    mFilesList.add(selectedFile);
                    mDisplayedFileList.addElement(mDisplayedFileList.getListOfData().size(), selectedFile.getName());
                }
            }
            if (mPlotDataReaderList.size() > 1) {
                // A null label text makes generic() stop putting the "No files loaded" label once
                // additional files exist.
                mFileLabelDisp.setText(null);
            }
            // Filters the just-added names down to files holding the currently selected x and y
            // column names.
            updateDisplayedFileList();
        } catch (GPlotDataReaderException e) {
            // keep only the reference file and its reader
            clearSelectedDispFiles();
            throw e;
        }
        updateButtons();
    }

    /**
     * Drops every additional file, reader and list name and keeps the reference at index 0, then
     * restores the label text and rebuilds the file list. It leaves the charts and mSeriesMap as
     * they are; the callers shown remove those series first, through setSelectedFile or the
     * removal loop in setSelectedDispFiles.
     */
    public void clearSelectedDispFiles() {
        if (mPlotDataReaderList.size() > 1) {
            //loop on all dispersion files
            for (int iFile = mPlotDataReaderList.size() - 1; iFile > 0; iFile--) {
                mPlotDataReaderList.remove(iFile);
                if (mDisplayedFileList.getListOfData().size() > iFile) {
                    mDisplayedFileList.removeElement(iFile);
                }
            }
        }
        while (mFilesList.size() > 1) {
            //keep only the reference file
            mFilesList.remove(mFilesList.size() - 1);
        }
        mFileLabelDisp.setText(SEARCH_BUTTON_DISP_TEXT);
        updateDisplayedFileList();
    }

    /**
     * Removes the series of the current dataset and x/y column pair for files from index onward,
     * taking each from the chart pair its displayed flag names. Index 0 covers the reference too
     * (Del button) and index 1 only the additional files. Combos, buttons and axis titles are then
     * refreshed even when nothing was removed.
     */
    private void clearPlots(int index) {
        for (int iFile = index; iFile < mPlotDataReaderList.size(); iFile++) {
            final String fileName = mFilesList.get(iFile).getName();
            final GPlotColumns key = new GPlotColumns(getCurrentDatasetId(), fileName,
                    mXComboBox.getValue(), mYComboBox.getValue());
            final GSeriesInfo seriesInfo = mSeriesMap.get(key);
            if (seriesInfo != null) {
                if (seriesInfo.isSeriesDisplayed()) {
                    mPlot.removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
                    mPlotRel.removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
                }
                else {
                    mPlotNotDisplayed.removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
                    mPlotRelNotDisplayed.removeSeries(seriesInfo.getSerieName(), seriesInfo.getSecondaryAxis());
                }
                mSeriesMap.remove(key);
            }
            
        }

        // Update components
        updateColumnCombobox();
        updateButtons();
        updateAxesTitles();

    }

    /**
     * Update the subtitle from the name of current file.
     *
     * Subtitle is null if the file name checkbox is not selected or no file is selected.
     */
    private void updatePlotSubtitle() {
        // Subtitle becomes "File <name>" when the checkbox is ticked and a file is selected, null
        // otherwise; both charts get it once they exist.
        String plotSubtitle = null;
        if (mFnameInTitleCheckbox.isSelected()) {
            if ((mSelectedFile != null)) {
                plotSubtitle = GEnvironment.trf("File %s", mSelectedFile.getName());
            }
        }
        if (mPlot != null) {
            mPlot.setSubTitle(plotSubtitle);
            mPlotRel.setSubTitle(plotSubtitle);
        }
    }

    @Override
    public GComponent getSubComponent(final int position) throws GComponentException {
        GComponent subcomponent = null;
        if (position <= SPLIT_VALUE) {
        	subcomponent = getSubComponentFirstPositions(position);
        } else {
        	subcomponent = getSubComponentSecondPositions(position);
        }
        if (subcomponent == null) {
            launchInvalidPositionException(position);
        }
        return subcomponent;
    }

	/**
	 * Fixed positions 0 to 12; any other value yields null, which getSubComponent turns into an
	 * exception.
	 */
	private GComponent getSubComponentFirstPositions(final int position) {
		GComponent subcomponent = null;
		switch (position) {
		case 0:
		    subcomponent = mSearchButton;
		    break;
		case 1:
		    subcomponent = mFileLabel;
		    break;
		case 2:
		    subcomponent = mSearchButtonDisp;
		    break;
		case 3:
		    subcomponent = mFileLabelDisp;
		    break;
		case 4:
		    subcomponent = mAddPlotPanelButton;
		    break;
		case 5:
		    subcomponent = mFnameInTitleCheckbox;
		    break;
		case 6:
		    subcomponent = mXComboBox;
		    break;
		case 7:
		    subcomponent = mYComboBox;
		    break;
		case 8:
		    subcomponent = mSecondaryAxeCheckbox;
		    break;
		case 9:
		    subcomponent = mDisplayedFileList;
		    break;
		case 10:
		    subcomponent = mPlotType;
		    break;
		case 11:
		    subcomponent = mDispersedPlotType;
		    break;
		case 12:
		    subcomponent = mColorButton;
		    break;
		default:
			break;
		}
		return subcomponent;
	}
    
	/**
	 * Positions 13 to 19 are fixed children; from 20 on each position is a detached panel in
	 * opening order, so 20 is the first and 21 the second. With two panels open, 22 is rejected.
	 */
	private GComponent getSubComponentSecondPositions(final int position) throws GComponentException {
		GComponent subcomponent = null;
		switch (position) {
		case 13:
		    subcomponent = mAddPlotButton;
		    break;
		case 14:
		    subcomponent = mDelPlotButton;
		    break;
		case 15:
		    subcomponent = mClearPlotButton;
		    break;
		case 16:
		    subcomponent = mShowLeggendCheckbox;
		    break;
		case 17:
		    subcomponent = mPlot;
		    break;
		case 18:
		    subcomponent = mPlotRel;
		    break;
		case 19:
		    subcomponent = mRelativeCheckbox;
		    break;
		default:
            if (position > 19 && position <= mDetachedPlotList.size() + 19) {
                subcomponent = mDetachedPlotList.get(position - 20);
            }
            else{
            	launchInvalidPositionException(position);
            }
		} 
		return subcomponent;
	}
    
    /**
     * The selected item text is the dataset id used in every key, so keys from different datasets
     * never collide.
     */
    private String getCurrentDatasetId() {
        return mDatasetIdComboBox.getSelectedItem();
    }

    /**
     * Set plot properties (shape, tooltip column name) of all the series associated to a dataset.
     *
     * @param datasetId Id of the dataset.
     * @param shape Shape of the points of the series.
     * @param tooltipColumnName Name of the column used to set the tooltip of the series.
     */
    public void setDatasetPlotProperties(String datasetId, Shape shape, String tooltipColumnName) {
        final GDatasetPlotProperties datasetPlotProperties = new GDatasetPlotProperties(shape, tooltipColumnName);
        mDatasetPlotPropertiesMap.put(datasetId, datasetPlotProperties);
    }


    /**
     * Joins the non-null parts with "_" and skips nulls without adding a separator: ("f.db", null,
     * "Y (m)") gives "f.db_Y (m)".
     */
    private String composeTitle(String... stringList) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (String string : stringList) {
            if (string != null) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("_");
                }
                stringBuilder.append(string);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Turns a combo index into a marker shape with fixed sizes; 0 ("Line"), 10 ("None") and any
     * other index give null, which the chart treats as no marker.
     */
    private Shape getShape(final int value) {
        Shape shape = null;
        switch (value) {
            case 1: // Circle
                shape = GShapeFactory.createCircle(3.0);
                break;
            case 2: // Ellipse
                shape = GShapeFactory.createEllipse(5.0, 3.0);
                break;
            case 3: // Square
                shape = GShapeFactory.createSquare(3.0);
                break;
            case 4: // Rectangle
                shape = GShapeFactory.createRectangle(5.0, 3.0);
                break;
            case 5: // Regular cross
                shape = GShapeFactory.createRegularCross(4.0, 0.2);
                break;
            case 6: // Diagonal cross
                shape = GShapeFactory.createDiagonalCross(4.0, 0.2);
                break;
            case 7: // Diamond
                shape = GShapeFactory.createDiamond(4.0);
                break;
            case 8: // Down triangle
                shape = GShapeFactory.createDownTriangle(4.0);
                break;
            case 9: // Up triangle
                shape = GShapeFactory.createUpTriangle(4.0);
                break;
            default: // Line (0) or none (10)
                break;
        }
        return shape;
    }

	/**
	 * Internal class to store plotted columns
	 *
	 */
    private static class GPlotColumns {
        
        private static final int HASH_SEED_1 = 1024;

        private static final int HASH_SEED_2 = 256;

        /**
         * Column indexes are stored as long and narrowed back to int by the getters.
         */
        private final String m_datasetId;
        private final String m_fileName;
        private final long m_xColumnIndex;
        private final long m_yColumnIndex;

        public GPlotColumns(String datasetId, String fileName, long xColumnIndex, long yColumnIndex) {
            m_datasetId = datasetId;
            m_fileName = fileName;
            m_xColumnIndex = xColumnIndex;
            m_yColumnIndex = yColumnIndex;
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj != null) {
                if (this == obj) {
                    result = true;
                } else if (obj instanceof GPlotColumns) {
                    final GPlotColumns other = (GPlotColumns) obj;
                    // All four fields must match; keys with equal fields have equal hash values.
                    result = m_datasetId.equals(other.m_datasetId) && m_fileName.equals(other.m_fileName)
                            && m_xColumnIndex == other.m_xColumnIndex && m_yColumnIndex == other.m_yColumnIndex;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            return (int) (m_datasetId.hashCode()
                    + HASH_SEED_1 * m_fileName.hashCode()
                    + HASH_SEED_2 * m_xColumnIndex
                    + m_yColumnIndex);
        }

        protected int getXColumnIndex() {
            return (int) m_xColumnIndex;
        }

        protected int getYColumnIndex() {
            return (int) m_yColumnIndex;
        }

        protected String getDatasetId() {
            return m_datasetId;
        }

        @Override
        public String toString() {
            return String.format("X column %d Ycolumn %d",
                    m_xColumnIndex,
                    m_yColumnIndex);

        }
	}
    
	/**
	 * Internal class to store plotted series
	 *
	 */
    private static class GSeriesInfo {
        private final boolean m_secondaryAxis;
        private final String m_serieName;
        private Color m_color;
        /**
         * True when the series is on mPlot and mPlotRel, false when it is parked on the hidden
         * pair; removal and recoloring branch on it.
         */
        private boolean m_seriesDisplayed;

        public GSeriesInfo(String serieName, boolean secondaryAxis, Color color, boolean serieDisplayed) {
            this.m_serieName = serieName;
            this.m_secondaryAxis = secondaryAxis;
            this.m_color = color;
            this.m_seriesDisplayed = serieDisplayed;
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

        protected boolean isSeriesDisplayed() {
            return m_seriesDisplayed;
        }

        protected void setColor(Color color) {
            this.m_color = color;
        }

        protected void setSeriesDisplayed(boolean serieDisplayed) {
            this.m_seriesDisplayed = serieDisplayed;
        }
    }

	/**
	 * Internal class to store dataset plot properties (shape, tooltip column name).
	 * 
	 */
    private static class GDatasetPlotProperties {
        private Shape m_shape;
        private final String m_tooltipColumnName;

        /**
         * Empty properties: a null shape draws plain lines and a null tooltip column name means no
         * tooltips.
         */
        protected GDatasetPlotProperties() {
            this(null, null);
        }

        public GDatasetPlotProperties(Shape shape, String tooltipColumnName) {
            this.m_shape = shape;
            this.m_tooltipColumnName = tooltipColumnName;
        }

        protected Shape getShape() {
            return m_shape;
        }

        protected String getTooltipColumnName() {
            return m_tooltipColumnName;
        }

        protected void setShape(Shape shape) {
            this.m_shape = shape;
        }
    }

    /**
     * Listens on mPlot's chart panel only; the other mouse events are required by MouseListener
     * and do nothing.
     */
    private class ZoomListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (mPlot.getXAxis().getType() == GAxisType.JulianDate) {
				double xRange = mPlot.getXAxis().getValueAxis().getRange().getLength();
				mPlot.setXFormat(new GMjd2000Format(getDateFormat(xRange), GDateFormatAbstract.MILLISECONDS));
			}
			if (mPlot.getYAxis().getType() == GAxisType.JulianDate) {
				double yRange = mPlot.getYAxis().getValueAxis().getRange().getLength();
				mPlot.setYFormat(false, new GMjd2000Format(getDateFormat(yRange), GDateFormatAbstract.MILLISECONDS));
			}
		}

        /**
         * A visible range below FORMAT_THRESHOLD (10000) picks the millisecond pattern: a range of
         * 5000 gives "dd/MMM/yyyy HH:mm:ss.SSS", and 20000 gives DATE_FORMAT.
         */
        private String getDateFormat(double range) {
            final String dateFormatSec = DATE_FORMAT;
            final String dateFormatMs = "dd/MMM/yyyy HH:mm:ss.SSS";
            String res;
            if (range < FORMAT_THRESHOLD ) {
                res = dateFormatMs;
            } else {
                res = dateFormatSec;
            }
            return res;
        }

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

	}

}
