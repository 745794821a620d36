package fr.dordemex.genius.table;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GTable2DException;
import fr.dordemex.genius.highLevel.GMenuItem;
import fr.dordemex.genius.highLevel.GPopupList;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.lowLevel.GPopupMenu;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GCondensedStatus;
import fr.dordemex.genius.main.GCondensedStatusInterface;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;
import fr.dordemex.genius.unit.GUnit;
import fr.dordemex.genius.unit.GUnitList;

import org.jdom.Element;

/**
 * Two dimensional table with a row header, a column header and data, each of
 * them having a title, an optional unit list and a normal or scientific
 * display format.
 */
// CHECKSTYLE:OFF too many fields and methods
public class GTable2D extends GPanel implements GReadWrite, GListener,
        GCondensedStatusInterface {
// CHECKSTYLE:ON

    // / Scientific menu string
    private static String SCIENTIFIC_MENU_STRING;
    // / Normal menu string
    private static String NORMAL_MENU_STRING;

    // / Table prefix in XML file
    private final static String TABLE_WIDGET_ID = ".table"; //$NON-NLS-1$

    // CHECKSTYLE:OFF Redundant Modifier
    // / Unit tag
    private final static String UNIT_STRING = "unit"; //$NON-NLS-1$
    // / Abscissa name tag
    private final static String COLUMN_HEADER_STRING = "columnHeader"; //$NON-NLS-1$
    // / Ordinate name tag
    private final static String ROW_HEADER_STRING = "rowHeader"; //$NON-NLS-1$
    // CHECKSTYLE:ON
    // / Data name tag
    private final static String DATA_ROWS_STRING = "dataRows"; //$NON-NLS-1$

    // / Row header label
    private GLabel m_rowHeaderLabel;
    // / Menu for row header unit
    private GPopupList m_rowHeaderUnitPopupList;
    // / list of row header units
    private GUnitList m_rowHeaderUnitList;
    // / Menu for the row header scientific format
    private GMenuItem m_rowScientificFormatMenu;
    // / Menu for the row header normal format
    private GMenuItem m_rowNormalFormatMenu;
    // / Column header label
    private GLabel m_columnHeaderLabel;
    // / Menu for column header unit
    private GPopupList m_columnHeaderUnitPopupList;
    // / list of column header units
    private GUnitList m_columnHeaderUnitList;
    // / Menu for the column header scientific format
    private GMenuItem m_columnScientificFormatMenu;
    // / Menu for the column header normal format
    private GMenuItem m_columnNormalFormatMenu;
    // / Data label
    private GLabel m_dataLabel;
    // / Menu for data unit
    private GPopupList m_dataUnitPopupList;
    // / List of data units
    private GUnitList m_dataUnitList;
    // / Menu for the data scientific format
    private GMenuItem m_dataScientificFormatMenu;
    // / Menu for the data normal format
    private GMenuItem m_dataNormalFormatMenu;
    // / Table
    private GTable m_table;

    /**
     * Constructor without widget id.
     * 
     * @param numberOfRows
     *            Minimum and starting number of rows
     * @param numberOfColumns
     *            Minimum and starting number of columns
     * @param rowsTitle
     *            Rows header title
     * @param rowsUnit
     *            Array of rows header units
     * @param columnsTitle
     *            Columns header title
     * @param columnsUnit
     *            Tab of columns header units
     * @param dataTitle
     *            Data title
     * @param unit
     *            Tab of data units
     */
    public GTable2D(int numberOfRows, int numberOfColumns, String rowsTitle,
            GUnit[] rowsUnit, String columnsTitle, GUnit[] columnsUnit,
            String dataTitle, GUnit[] unit) {
        this(null, numberOfRows, numberOfColumns, rowsTitle, rowsUnit,
                columnsTitle, columnsUnit, dataTitle, unit);
    }

    /**
     * Constructor based on a widget id.
     * 
     * @param widgetId
     *            GTable2D identifier
     * @param numberOfRows
     *            Minimum and starting number of rows
     * @param numberOfColumns
     *            Minimum and starting number of columns
     * @param rowsTitle
     *            Rows header title
     * @param rowsUnit
     *            Array of rows header units
     * @param columnsTitle
     *            Columns header title
     * @param columnsUnit
     *            Tab of columns header units
     * @param dataTitle
     *            Data title
     * @param unit
     *            Tab of data units
     */
    public GTable2D(String widgetId, int numberOfRows, int numberOfColumns,
            String rowsTitle, GUnit[] rowsUnit, String columnsTitle,
            GUnit[] columnsUnit, String dataTitle, GUnit[] unit) {
        // Null default values are passed for the row header, column header and data.
        this(widgetId, numberOfRows, numberOfColumns, rowsTitle, rowsUnit,
                columnsTitle, columnsUnit, dataTitle, unit, null, null, null);
    }

    /**
     * Constructor based on a widget id.
     * 
     * @param widgetId
     *            GTable2D identifier
     * @param numberOfRows
     *            Minimum and starting number of rows
     * @param numberOfColumns
     *            Minimum and starting number of columns
     * @param rowsTitle
     *            Rows header title
     * @param rowsUnit
     *            Array of rows header units
     * @param columnsTitle
     *            Columns header title
     * @param columnsUnit
     *            Tab of columns header units
     * @param dataTitle
     *            Data title
     * @param unit
     *            Tab of data units
     * @param rowsDefaultValue
     *            Row header default value
     * @param columnsDefaultValue
     *            Column header default value
     * @param dataDefaultValue
     *            Data default value
     */
    public GTable2D(String widgetId, int numberOfRows, int numberOfColumns,
            String rowsTitle, GUnit[] rowsUnit, String columnsTitle,
            GUnit[] columnsUnit, String dataTitle, GUnit[] unit,
            Double rowsDefaultValue, Double columnsDefaultValue,
            Double dataDefaultValue) {
        super(widgetId);
        // Must run before the label builders below, because they create their menu items from
        // these static strings; on the first instance the strings would otherwise still be null.
        initStrings();

        // The three label builders must come before createTable, which reads the first unit of
        // each unit list these builders create.
        createRowHeaderLabel(rowsTitle, rowsUnit);
        createColumnHeaderLabel(columnsTitle, columnsUnit);
        createDataLabel(dataTitle, unit);
        createTable(numberOfRows, numberOfColumns, rowsDefaultValue,
                columnsDefaultValue, dataDefaultValue);

    }

    /**
     * Constructor without widget id.
     * 
     * @param xAxis
     *            Data columns header
     * @param xTitle
     *            Title of columnHeader
     * @param xUnit
     *            Tab of columnHeader units
     * @param yAxis
     *            Data rows header
     * @param yTitle
     *            Title of rowHeader
     * @param yUnit
     *            Tab of rowHeader units
     * @param data
     *            Table of data values
     * @param dataTitle
     *            Title of data
     * @param dataUnit
     *            Tab of data units
     */
    public GTable2D(double[] xAxis, String xTitle, GUnit[] xUnit,
            double[] yAxis, String yTitle, GUnit[] yUnit, double[][] data,
            String dataTitle, GUnit[] dataUnit) {
        this(null, xAxis, xTitle, xUnit, yAxis, yTitle, yUnit, data, dataTitle,
                dataUnit);
    }

    /**
     * Constructor based on a widget id.
     * 
     * @param widgetId
     *            Table widget identifier
     * @param xAxis
     *            Data columns header
     * @param xTitle
     *            Title of columnHeader
     * @param xUnit
     *            Tab of columnHeader units
     * @param yAxis
     *            Data rows header
     * @param yTitle
     *            Title of rowHeader
     * @param yUnit
     *            Tab of rowHeader units
     * @param data
     *            Table of data values
     * @param dataTitle
     *            Title of data
     * @param dataUnit
     *            Tab of data units
     */
    public GTable2D(String widgetId, double[] xAxis, String xTitle,
            GUnit[] xUnit, double[] yAxis, String yTitle, GUnit[] yUnit,
            double[][] data, String dataTitle, GUnit[] dataUnit) {
        super(widgetId);
        initStrings();

        // The y axis feeds the row header and the x axis the column header, so yTitle and yUnit go
        // to the rows.
        createRowHeaderLabel(yTitle, yUnit);
        createColumnHeaderLabel(xTitle, xUnit);
        createDataLabel(dataTitle, dataUnit);
        // The column header comes from xAxis and the row header from yAxis, matching the titles
        // and units set just above.
        createTable(data, xAxis, yAxis);

    }

    /**
     * Translate the menu strings once.
     */
    private static void initStrings() {
        // Translated once and shared by every instance; later instances reuse the first
        // translation.
        if (SCIENTIFIC_MENU_STRING == null)
            SCIENTIFIC_MENU_STRING = GEnvironment.tr("Scientific"); //$NON-NLS-1$

        if (NORMAL_MENU_STRING == null)
            NORMAL_MENU_STRING = GEnvironment.tr("Normal"); //$NON-NLS-1$
    }

    /**
     * Modify all widget id's in case a new one is set.
     * 
     * @param widgetId
     *            Base for the widget id
     */
    public void setWidgetId(String widgetId) {
        // The base id is set first because composeWidgetId builds each sub-id from it.
        super.setWidgetId(widgetId);
        m_rowHeaderLabel.setWidgetId(composeWidgetId("rowHeaderLabel")); //$NON-NLS-1$
        m_columnHeaderLabel
                .setWidgetId(composeWidgetId("columnHeaderLabel")); //$NON-NLS-1$
        m_dataLabel.setWidgetId(composeWidgetId("dataLabel"));//$NON-NLS-1$
        m_table.setWidgetId(composeWidgetId("table"));//$NON-NLS-1$
    }

    /**
     * Create the row header label and associated popup menu.
     */
    private void createRowHeaderLabel(String title, GUnit[] unit) {
        m_rowHeaderLabel = new GLabel(getWidgetId() + ".rowHeaderLabel", title); //$NON-NLS-1$
        m_rowHeaderLabel.setRotation(GLabel.Rotation.ROTATE_CCW);

        // Popup menu: scientific or normal
        GPopupMenu rowFormatMenu = new GPopupMenu(m_rowHeaderLabel);
        m_rowScientificFormatMenu = new GMenuItem(SCIENTIFIC_MENU_STRING);
        m_rowNormalFormatMenu = new GMenuItem(NORMAL_MENU_STRING);
        rowFormatMenu.add(m_rowScientificFormatMenu);
        rowFormatMenu.add(m_rowNormalFormatMenu);

        m_rowHeaderUnitList = new GUnitList(unit);
        m_rowHeaderUnitPopupList = null;
        if (m_rowHeaderUnitList.isEmpty()) {
            // Without units no popup exists, so the label takes the cell alone and is only centred
            // vertically.
            m_rowHeaderLabel.setConstraint(new GConstraint(GConstraint.newline(),
                    GConstraint.aligny(GConstraint.YAlign.Center)));
        } else {
            // Unit popup:
            m_rowHeaderUnitPopupList = new GPopupList(
                    composeWidgetId("rowHeaderUnitPopupList"), 0, //$NON-NLS-1$
                    m_rowHeaderUnitList
                            .getMenuItems(getWidgetId() + ".rowHeaderUnitMenu_")); //$NON-NLS-1$
            // The hyperlink label inside the popup gets no constraint of its own, so only the
            // layout chosen here applies.
            m_rowHeaderUnitPopupList.getGHyperlinkLabel().setConstraint(null);
            // With units, the label and its popup share one cell, stacked vertically by the Y
            // flow, so the rotated title sits above the unit chooser.
            m_rowHeaderLabel.setConstraint(new GConstraint(GConstraint.newline(),
                    GConstraint.split(2), GConstraint.flow(GConstraint.Direction.Y)));
        }
    }

    /**
     * Create the column header label and associated popup menu.
     */
    private void createColumnHeaderLabel(String title, GUnit[] unit) {
        m_columnHeaderLabel = new GLabel(getWidgetId()
                + ".columnHeaderLabel", title);//$NON-NLS-1$

        // Popup menu: scientific or normal
        GPopupMenu columnFormatMenu = new GPopupMenu(m_columnHeaderLabel);
        m_columnScientificFormatMenu = new GMenuItem(SCIENTIFIC_MENU_STRING);
        m_columnNormalFormatMenu = new GMenuItem(NORMAL_MENU_STRING);
        columnFormatMenu.add(m_columnScientificFormatMenu);
        columnFormatMenu.add(m_columnNormalFormatMenu);

        m_columnHeaderUnitList = new GUnitList(unit);
        m_columnHeaderUnitPopupList = null;
        if (m_columnHeaderUnitList.isEmpty()) {
            m_columnHeaderLabel.setConstraint(new GConstraint(GConstraint.newline(),
                    GConstraint.spanx(2), GConstraint.alignx(GConstraint.XAlign.Center)));
        } else {
            // Unit popup:
            m_columnHeaderUnitPopupList = new GPopupList(
                    composeWidgetId("columnHeaderUnitPopupList"), 0, //$NON-NLS-1$
                    m_columnHeaderUnitList
                            .getMenuItems(getWidgetId() + ".columnHeaderUnitMenu_")); //$NON-NLS-1$
            m_columnHeaderUnitPopupList.getGHyperlinkLabel()
                    .setConstraint(null);
            m_columnHeaderUnitPopupList.setConstraint(new GConstraint(GConstraint.gapleft(2)));
            // Spans two columns like the data label; with units, split(2) puts the popup in the
            // same spanned cell, with the gap set on the popup.
            m_columnHeaderLabel.setConstraint(new GConstraint(GConstraint.newline(),
                    GConstraint.split(2), GConstraint.spanx(2), GConstraint.alignx(GConstraint.XAlign.Center)));
        }
    }

    /**
     * Create the data label and associated popup menu.
     */
    private void createDataLabel(String title, GUnit[] unit) {
        m_dataLabel = new GLabel(getWidgetId() + ".dataLabel", title); //$NON-NLS-1$

        // Popup menu: scientific or normal
        GPopupMenu dataFormatMenu = new GPopupMenu(m_dataLabel);
        m_dataScientificFormatMenu = new GMenuItem(
                SCIENTIFIC_MENU_STRING);
        m_dataNormalFormatMenu = new GMenuItem(NORMAL_MENU_STRING);
        dataFormatMenu.add(m_dataScientificFormatMenu);
        dataFormatMenu.add(m_dataNormalFormatMenu);

        m_dataUnitList = new GUnitList(unit);
        m_dataUnitPopupList = null;
        m_dataLabel.setConstraint(new GConstraint(GConstraint.newline(),
                GConstraint.spanx(2), GConstraint.alignx(GConstraint.XAlign.Center)));
        if (!m_dataUnitList.isEmpty()) {
            // Unit popup:
            m_dataUnitPopupList = new GPopupList(composeWidgetId("dataUnitPopupList"), //$NON-NLS-1$
                    0,
                    m_dataUnitList.getMenuItems(getWidgetId() + ".dataUnitMenu_")); //$NON-NLS-1$
            m_dataUnitPopupList.getGHyperlinkLabel().setConstraint(null);
            m_dataUnitPopupList.setConstraint(new GConstraint(GConstraint.gapleft(2)));
            // The split is added to the constraint set above instead of replacing it, so newline,
            // spanx(2) and the centring still apply when a unit popup shares the cell.
            m_dataLabel.getConstraint().setSplit(true, 2);
        }
    }

    /**
     * Create new GTable.
     */
    private void createTable(int rows, int columns, Double rowsDefaultValue,
            Double columnsDefaultValue, Double dataDefaultValue) {
        GUnit rowHeaderUnit = m_rowHeaderUnitList.getFirst();
        GUnit columnHeaderUnit = m_columnHeaderUnitList.getFirst();
        GUnit dataUnit = m_dataUnitList.getFirst();
        m_table = new GTable(getWidgetId() + TABLE_WIDGET_ID, rows, columns,
                rowHeaderUnit, columnHeaderUnit, dataUnit, rowsDefaultValue,
                columnsDefaultValue, dataDefaultValue);
        // Any constraint the table sets for itself is cleared before the table is placed.
        m_table.setConstraint(null);
    }

    /**
     * Create new GTable.
     * 
     * @param data
     *            Table of data values
     * @param xAxis
     *            Data columns header
     * @param yAxis
     *            Data rows header
     */
    private void createTable(double[][] data, double[] xAxis, double[] yAxis) {
        GUnit rowHeaderUnit = m_rowHeaderUnitList.getFirst();
        GUnit columnHeaderUnit = m_columnHeaderUnitList.getFirst();
        GUnit dataUnit = m_dataUnitList.getFirst();
        m_table = new GTable(getWidgetId() + TABLE_WIDGET_ID, data, xAxis,
                yAxis, rowHeaderUnit, columnHeaderUnit, dataUnit);
        m_table.setConstraint(null);
    }

    /**
     * 
     * @return GTable used to handle data
     */
    public GTable getGTable() {
        return m_table;
    }

    /**
     * @see fr.dordemex.genius.main.GComponent#display()
     */
    public void display() throws GException {
        generic();
    }

    /**
     * @see fr.dordemex.genius.main.GComponent#generic()
     */
    public void generic() throws GException {

        // The placement order here (data, column header, row header, table) is the order the
        // newline and span constraints set in the builders are written for.
        put(m_dataLabel);
        if (m_dataUnitPopupList != null)
            put(m_dataUnitPopupList);
        put(m_columnHeaderLabel);
        if (m_columnHeaderUnitPopupList != null)
            put(m_columnHeaderUnitPopupList);
        // Each unit popup is put right after its own label, because a label given split(2) shares
        // its cell with the next component placed; putting anything in between would break the
        // pairing.
        put(m_rowHeaderLabel);
        if (m_rowHeaderUnitPopupList != null)
            put(m_rowHeaderUnitPopupList);

        put(m_table);

    }

    /**
     * @see fr.dordemex.genius.main.GListener#before(fr.dordemex.genius.main.GEvent)
     */
    public void before(GEvent e) throws GException {
    }

    /**
     * @see fr.dordemex.genius.main.GListener#after(fr.dordemex.genius.main.GEvent)
     */
    public void after(GEvent e) throws GException {
        // Copy/paste is tried first; format and unit changes are only looked at when that call
        // reports the event as not handled.
        boolean eventHandled = handleCopyPasteEvent(this, e);
        if (!eventHandled) {
            if (e.contains(m_rowNormalFormatMenu))
                m_table.setRowHeaderFormat(GTableModel.Format.NORMAL);
            if (e.contains(m_rowScientificFormatMenu))
                m_table.setRowHeaderFormat(GTableModel.Format.SCIENTIFIC);
            if (e.contains(m_columnNormalFormatMenu))
                m_table.setColumnHeaderFormat(GTableModel.Format.NORMAL);
            if (e.contains(m_columnScientificFormatMenu))
                m_table.setColumnHeaderFormat(GTableModel.Format.SCIENTIFIC);
            if (e.contains(m_dataNormalFormatMenu))
                m_table.setDataFormat(GTableModel.Format.NORMAL);
            if (e.contains(m_dataScientificFormatMenu))
                m_table.setDataFormat(GTableModel.Format.SCIENTIFIC);
            // The popup value is used as an index into the same unit list its menu items were
            // built from, so both stay in the same order.
            if (e.contains(m_rowHeaderUnitPopupList))
                m_table.setRowHeaderUnit(m_rowHeaderUnitList
                        .get(m_rowHeaderUnitPopupList.getValue()));
            if (e.contains(m_columnHeaderUnitPopupList))
                m_table.setColumnHeaderUnit(m_columnHeaderUnitList
                        .get(m_columnHeaderUnitPopupList.getValue()));
            if (e.contains(m_dataUnitPopupList))
                m_table.setDataUnit(m_dataUnitList.get(m_dataUnitPopupList
                        .getValue()));
        }
    }

    /**
     * Load column header unit list.
     * 
     * @param tableElement
     *            XML node
     */
    private void loadColumnHeaderUnitMenu(Element tableElement)
            throws GException {
        if (!m_columnHeaderUnitList.isEmpty()) {
            // The column header unit is read from the "unit" attribute of the array element named
            // columnHeader.
            Element arrayElement = GFileManipulation.findElement(
                    tableElement, GComponent.ItemType.Array,
                    "name", //$NON-NLS-1$
                    COLUMN_HEADER_STRING, null);
            String unitString = arrayElement
                    .getAttributeValue(UNIT_STRING);
            // A unit name not found in the list gives -1, and then the popup and the table keep
            // their current unit.
            int unitRank = m_columnHeaderUnitList.indexOfByName(unitString);
            if (unitRank != -1) {
                // The popup and the table are updated together so the displayed unit always
                // matches the one the table uses.
                m_columnHeaderUnitPopupList.setValue(unitRank);
                m_table.setColumnHeaderUnit(m_columnHeaderUnitList
                        .get(unitRank));
            }
        }
    }

    private void loadDataUnitMenu(Element tableElement) throws GException {

        if (!m_dataUnitList.isEmpty()) {
            // The data unit is read from the "unit" attribute of the array element named dataRows.
            Element arrayElement = GFileManipulation.findElement(tableElement,
                    GComponent.ItemType.Array,
                    "name", DATA_ROWS_STRING, //$NON-NLS-1$
                    null);
            String unitString = arrayElement.getAttributeValue(UNIT_STRING);
            int unitRank = m_dataUnitList.indexOfByName(unitString);
            if (unitRank != -1) {
                m_dataUnitPopupList.setValue(unitRank);
                m_table.setDataUnit(m_dataUnitList.get(unitRank));
            }

        }
    }

    private void loadRowHeaderUnitMenu(Element tableElement)
            throws GException {

        if (!m_rowHeaderUnitList.isEmpty()) {
            // The row header unit is read from the "unit" attribute of the array element named
            // rowHeader.
            Element arrayElement = GFileManipulation.findElement(tableElement,
                    GComponent.ItemType.Array,
                    "name", ROW_HEADER_STRING, //$NON-NLS-1$
                    null);
            String unitString = arrayElement.getAttributeValue(UNIT_STRING);
            int unitRank = m_rowHeaderUnitList.indexOfByName(unitString);
            if (unitRank != -1) {
                m_rowHeaderUnitPopupList.setValue(unitRank);
                m_table.setRowHeaderUnit(m_rowHeaderUnitList.get(unitRank));
            }

        }
    }

    /**
     * @see fr.dordemex.genius.main.GReadWrite#read()
     */
    public void read() throws GException {
        try {
            // The table element is found by the table's name in the configuration file, so a
            // changed name leads to the clear() path below.
            Element tableElement = GFileManipulation
                    .findElement(getElement(), GComponent.ItemType.Array,
                            "name", m_table //$NON-NLS-1$
                                    .getNameInConfigFile(), null);
            // Saved units are restored before the table is put, so the table already holds them by
            // that time.
            loadColumnHeaderUnitMenu(tableElement);
            loadRowHeaderUnitMenu(tableElement);
            loadDataUnitMenu(tableElement);

            put(m_table);

        } catch (GException e) {
            // Any GException while reading, including a missing element, resets all units to their
            // first entry and empties the table instead of leaving a partial state.
            clear();
        }
    }

    /**
     * Clear table.
     */
    public void clear() {
        // A unit popup exists exactly when its unit list is non-empty (see the label builders), so
        // these checks guard every popup access.
        if (!m_rowHeaderUnitList.isEmpty()) {
            // Index 0 and getFirst() name the same unit, keeping popup and table consistent after
            // a reset.
            m_rowHeaderUnitPopupList.setValue(0);
            m_table.setRowHeaderUnit(m_rowHeaderUnitList.getFirst());
        }
        if (!m_columnHeaderUnitList.isEmpty()) {
            m_columnHeaderUnitPopupList.setValue(0);
            m_table.setColumnHeaderUnit(m_columnHeaderUnitList.getFirst());
        }
        if (!m_dataUnitList.isEmpty()) {
            m_dataUnitPopupList.setValue(0);
            m_table.setDataUnit(m_dataUnitList.getFirst());
        }
        m_table.clear();
    }

    /**
     * @see fr.dordemex.genius.main.GReadWrite#write()
     */
    public void write() throws GException {

        // Only the table is written; the selected units go out with it, as read() expects to find
        // them on the table element.
        put(m_table);
    }

    /**
     * Set comment in the configuration file.
     * 
     * @param commentInConfigFile
     *            comment in the configuration file
     */
    public void setCommentInConfigFile(String commentInConfigFile) {
        m_table.setCommentInConfigFile(commentInConfigFile);
    }

    /**
     * Set name in the configuration file.
     * 
     * @param nameInConfigFile
     *            name in the configuration file
     */
    public void setNameInConfigFile(String nameInConfigFile) {
        m_table.setNameInConfigFile(nameInConfigFile);
    }

    /**
     * Set the width of the table
     * 
     * @param tableWidth
     *            Width of the table
     * @throws GTable2DException
     *             if the requested width produces an invalid column width
     */
    public void setWidth(int tableWidth) throws GTable2DException {
        // The new width is applied to the table before it is checked, so it stays applied even
        // when the exception below is thrown.
        int width = m_table.setWidth(tableWidth);
        // A result of zero or less is refused, e.g. a requested width too small for the number of
        // columns.
        if (width <= 0) {
        	throw new GTable2DException(GEnvironment.trf("Requested table width %d,  produces invalid column widths %d", tableWidth, width));
        }
    }

    /**
     * Set width range for every column.
     * 
     * @param min
     *            Minimum width
     * @param max
     *            Maximum width
     * @param prefered
     *            Preferred width
     */
    public void setGlobalColumnWidth(Integer min, Integer max,
            Integer prefered) {
        m_table.setGlobalColumnWidth(min, max, prefered);
    }

    /**
     * For one particular column, set min, max and preferred widths.
     * 
     * @param column
     *            Column number
     * @param min
     *            Minimum width to set
     * @param max
     *            Maximum width to set
     * @param preferred
     *            Preferred width
     */
    public void setColumnWidth(int column, Integer min, Integer max,
            Integer preferred) {
        m_table.setColumnWidth(column, min, max, preferred);
    }

    /**
     * Called to update the condensedStatus
     * 
     * @param condensedStatus
     *            Update statement
     */
    public void updateCondensedStatus(GCondensedStatus condensedStatus) {
        condensedStatus.update(m_table);
    }

    /**
     * Set variation range of rows and columns number
     * 
     * @param minRows
     *            Minimum number of rows
     * @param maxRows
     *            Maximum number of rows
     * @param minColumns
     *            Minimum number of columns
     * @param maxColumns
     *            Maximum number of columns
     */
    public void setMinMaxRowsColumns(Integer minRows, Integer maxRows,
            Integer minColumns, Integer maxColumns) {
        m_table.setMinMaxRowsColumns(minRows, maxRows, minColumns, maxColumns);
    }

    /**
     * Set actual number of rows and columns (when new data or configuration
     * file is read).
     * 
     * @param rowNb
     *            Number of rows
     * @param columnNb
     *            Number of columns
     */
    public void setCurrentRowsColumns(Integer rowNb, Integer columnNb) {
        m_table.setCurrentRowsColumns(rowNb, columnNb);
    }

    /**
     * Set actual values of the table
     * 
     * @param data
     *            Table of data
     * @param xValues
     *            New columnHeader header values
     * @param yValues
     *            New rowHeader header values
     */
    public void setValues(double[][] data, double[] xValues, double[] yValues) {
        // The row count comes from the row header values and the column count from the column
        // header values. For example, 2 yValues and 3 xValues give a table of 2 rows by 3 columns.
        // The table is resized before the values are passed.
        setCurrentRowsColumns(yValues.length, xValues.length);
        m_table.setValues(data, xValues, yValues);
    }

    /**
     * Set default values
     * 
     * @param rowsDefaultValue
     *            New default of row header
     * @param columnsDefaultValue
     *            New default value of columnHeader header
     * @param dataDefaultValue
     *            New default value of data
     */
    public void setDefaultValues(Double rowsDefaultValue,
            Double columnsDefaultValue, Double dataDefaultValue) {
        // A null argument leaves that default unchanged; only non-null values are passed to the
        // table.
        if (rowsDefaultValue != null)
            m_table.setRowHeaderDefaultValue(rowsDefaultValue);
        if (columnsDefaultValue != null)
            m_table.setColumnHeaderDefaultValue(columnsDefaultValue);
        if (dataDefaultValue != null)
            m_table.setDataDefaultValue(dataDefaultValue);
    }

    /**
     * Returns subcomponent.
     * 
     * @return Subcomponent
     */
    public GComponent getSubComponent(int i) throws GComponentException {
        GComponent subcomponent = null;
        switch (i) {
        case 0:
            subcomponent = m_dataLabel;
            break;
        case 1:
            subcomponent = m_columnHeaderLabel;
            break;
        case 2:
            subcomponent = m_rowHeaderLabel;
            break;
        case 3:
            subcomponent = m_table;
            break;
        // Indices 0 to 3 always exist; 4 to 6 exist only when the matching unit popup was created.
        case 4:
            if (m_dataUnitPopupList != null)
                subcomponent = m_dataUnitPopupList;
            else
                launchInvalidPositionException(i);
            break;
        case 5:
            if (m_columnHeaderUnitPopupList != null)
                subcomponent = m_columnHeaderUnitPopupList;
            else
                launchInvalidPositionException(i);
            break;
        case 6:
            if (m_rowHeaderUnitPopupList != null)
                subcomponent = m_rowHeaderUnitPopupList;
            else
                launchInvalidPositionException(i);
            break;
        // Any other index is rejected the same way as an absent popup.
        default:
            launchInvalidPositionException(i);
            break;
        }
        return subcomponent;
    }
}
