package fr.dordemex.genius.table;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GReadWrite;
import fr.dordemex.genius.unit.GUnit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdom.Element;

/**
 * Two dimensional table of reals with a row header and a column header. Values are kept in memory units and shown
 * in the current unit and format of their part; a value is typed as a number, optionally followed by {@code ~unit}.
 * A double click on a column header edits it. Each edit sends an event whose final source is the table.
 * <p>
 * In the configuration file the table is an {@code Array} item holding the {@code columnHeader}, {@code rowHeader}
 * and {@code dataRows} arrays, each with the {@code unit} its values are written in.
 */
public class GTable extends GComponent implements GReadWrite, GClear {

    private static final String COLUMN_HEADER_STRING = "columnHeader";
    private static final String ROW_HEADER_STRING = "rowHeader";
    private static final String DATA_ROWS_STRING = "dataRows";
    private static final String UNIT_STRING = "unit";

    /** Width of the row header in pixels */
    private static final int ROW_HEADER_WIDTH = 80;
    /** Fractional digits of the values shown: 15 significant digits */
    private static final int FRAC_DIGITS = 14;
    /** Number of rows shown without scrolling */
    private static final int VISIBLE_ROWS = 10;

    /** Data, with the column header values as header */
    private final GTableModel m_dataModel;
    /** Row header values, as the only column */
    private final GTableModel m_rowHeaderModel;
    private final JTable m_table;
    private final JTable m_rowHeader;
    private final JScrollPane m_scrollPane;

    private double m_rowHeaderDefaultValue;
    private double m_columnHeaderDefaultValue;
    private double m_dataDefaultValue;

    private int m_minRows;
    private int m_maxRows = -1;
    private int m_minColumns;
    private int m_maxColumns = -1;

    /** Column width given by setWidth, null if none */
    private Integer m_columnWidth = null;
    private Integer[] m_globalColumnWidth = null;
    private final Map<Integer, Integer[]> m_columnWidths = new HashMap<Integer, Integer[]>();

    /**
     * Table of default values. The given sizes are the minimum ones.
     *
     * @param widgetId
     *            identifier of the table
     * @param rows
     *            number of rows
     * @param cols
     *            number of columns
     * @param rowHeaderUnit
     *            unit of the row header, null if none
     * @param colHeaderUnit
     *            unit of the column header, null if none
     * @param dataUnit
     *            unit of the data, null if none
     * @param rowDefault
     *            default row header value, null for 0
     * @param colDefault
     *            default column header value, null for 0
     * @param dataDefault
     *            default data value, null for 0
     */
    public GTable(final String widgetId, final int rows, final int cols, final GUnit rowHeaderUnit,
            final GUnit colHeaderUnit, final GUnit dataUnit, final Double rowDefault, final Double colDefault,
            final Double dataDefault) {
        super(widgetId);
        m_rowHeaderDefaultValue = (rowDefault == null) ? 0. : rowDefault;
        m_columnHeaderDefaultValue = (colDefault == null) ? 0. : colDefault;
        m_dataDefaultValue = (dataDefault == null) ? 0. : dataDefault;
        m_minRows = rows;
        m_minColumns = cols;
        m_dataModel = new GTableModel(true, rows, cols, colHeaderUnit, dataUnit, m_columnHeaderDefaultValue,
                m_dataDefaultValue);
        m_rowHeaderModel = new GTableModel(true, rows, 1, null, rowHeaderUnit, 0., m_rowHeaderDefaultValue);
        // the significant digits of a double, so that unit conversions show no rounding noise
        m_dataModel.setHeaderFracDigits(FRAC_DIGITS);
        m_dataModel.setDataFracDigits(FRAC_DIGITS);
        m_rowHeaderModel.setDataFracDigits(FRAC_DIGITS);
        m_table = createJTable(m_dataModel);
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_rowHeader = createJTable(m_rowHeaderModel);
        m_rowHeader.setPreferredScrollableViewportSize(new Dimension(ROW_HEADER_WIDTH, 0));
        m_rowHeader.getColumnModel().getColumn(0).setPreferredWidth(ROW_HEADER_WIDTH);
        m_rowHeader.setBackground(m_table.getTableHeader().getBackground());
        m_scrollPane = new JScrollPane(m_table);
        m_scrollPane.setRowHeaderView(m_rowHeader);
        m_table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2 && m_table.isEnabled()) {
                    editColumnHeader(m_table.columnAtPoint(e.getPoint()));
                }
            }
        });
        setNameInConfigFile("table");
        refresh();
    }

    /**
     * Table of given values; it has at least one row and one column.
     *
     * @param widgetId
     *            identifier of the table
     * @param data
     *            values, one array per row, in memory units
     * @param x
     *            column header values, in memory unit
     * @param y
     *            row header values, in memory unit
     * @param rowHeaderUnit
     *            unit of the row header, null if none
     * @param colHeaderUnit
     *            unit of the column header, null if none
     * @param dataUnit
     *            unit of the data, null if none
     */
    public GTable(final String widgetId, final double[][] data, final double[] x, final double[] y,
            final GUnit rowHeaderUnit, final GUnit colHeaderUnit, final GUnit dataUnit) {
        this(widgetId, y.length, x.length, rowHeaderUnit, colHeaderUnit, dataUnit, null, null, null);
        m_minRows = 1;
        m_minColumns = 1;
        setValues(data, x, y);
    }

    /**
     * JTable whose edits are sent as events, typed with the real cell editor.
     */
    private JTable createJTable(final GTableModel model) {
        final JTable table = new JTable(model) {
            private static final long serialVersionUID = 1L;

            @Override
            public void setValueAt(final Object value, final int row, final int column) {
                super.setValueAt(value, row, column);
                processGEvent(new GEvent(), GTable.this);
            }
        };
        table.setDefaultEditor(Object.class, new GTableRealCellEditor());
        table.getTableHeader().setReorderingAllowed(false);
        table.setSurrendersFocusOnKeystroke(true);
        return table;
    }

    /**
     * Edit a column header value in place: Enter sets it, leaving the field drops it.
     */
    private void editColumnHeader(final int column) {
        if (column >= 0) {
            final JTableHeader header = m_table.getTableHeader();
            final GTableRealEditor editor = new GTableRealEditor();
            editor.setText(m_dataModel.getColumnName(column));
            editor.setBounds(header.getHeaderRect(column));
            editor.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    final String[] parts = editor.getText().split("~");
                    try {
                        final double value = Double.parseDouble(parts[0]);
                        final GUnit unit = m_dataModel.getHeaderCurrentUnit();
                        String unitName = (unit == null) ? null : unit.getName();
                        if (parts.length > 1) {
                            unitName = parts[1];
                        }
                        m_dataModel.setColumnName(column, value, unitName);
                    } catch (final NumberFormatException exception) {
                        // the header keeps its value
                    }
                    m_table.requestFocusInWindow();
                    refresh();
                    processGEvent(new GEvent(), GTable.this);
                }
            });
            editor.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(final FocusEvent e) {
                    header.remove(editor);
                    header.repaint();
                }
            });
            header.add(editor);
            editor.selectAll();
            editor.requestFocusInWindow();
        }
    }

    /**
     * Show the current values, formats and units again, and size the view.
     */
    private void refresh() {
        if (m_table.isEditing()) {
            m_table.getCellEditor().cancelCellEditing();
        }
        m_dataModel.fireTableStructureChanged();
        m_rowHeaderModel.fireTableDataChanged();
        for (int i = 0; i < m_table.getColumnCount(); i++) {
            final TableColumn column = m_table.getColumnModel().getColumn(i);
            if (m_columnWidth != null) {
                column.setPreferredWidth(m_columnWidth);
            }
            applyWidths(column, m_globalColumnWidth);
            applyWidths(column, m_columnWidths.get(i));
        }
        int width = m_table.getPreferredSize().width;
        if (m_columnWidth != null) {
            width = m_columnWidth * m_table.getColumnCount();
        }
        final int height = Math.min(m_table.getRowCount(), VISIBLE_ROWS) * m_table.getRowHeight();
        m_table.setPreferredScrollableViewportSize(new Dimension(width, height));
        m_scrollPane.revalidate();
        m_scrollPane.repaint();
    }

    /**
     * Apply widths {min, max, preferred} to a column, null ones being kept.
     */
    private static void applyWidths(final TableColumn column, final Integer[] widths) {
        if (widths != null) {
            if (widths[0] != null) {
                column.setMinWidth(widths[0]);
            }
            if (widths[1] != null) {
                column.setMaxWidth(widths[1]);
            }
            if (widths[2] != null) {
                column.setPreferredWidth(widths[2]);
            }
        }
    }

    @Override
    public Component getComponent() {
        return m_scrollPane;
    }

    public JTable getJTable() {
        return m_table;
    }

    public JTable getRowHeaderJTable() {
        return m_rowHeader;
    }

    @Override
    public void setEnabled(final boolean flag) {
        super.setEnabled(flag);
        m_table.setEnabled(flag);
        m_table.getTableHeader().setEnabled(flag);
        m_rowHeader.setEnabled(flag);
    }

    public void setRowHeaderFormat(final GTableModel.Format format) {
        m_rowHeaderModel.setDataFormat(format);
        refresh();
    }

    public void setColumnHeaderFormat(final GTableModel.Format format) {
        m_dataModel.setHeaderFormat(format);
        refresh();
    }

    public void setDataFormat(final GTableModel.Format format) {
        m_dataModel.setDataFormat(format);
        refresh();
    }

    public void setRowHeaderUnit(final GUnit unit) {
        m_rowHeaderModel.setDataUnit(unit);
        refresh();
    }

    public void setColumnHeaderUnit(final GUnit unit) {
        m_dataModel.setHeaderUnit(unit);
        refresh();
    }

    public void setDataUnit(final GUnit unit) {
        m_dataModel.setDataUnit(unit);
        refresh();
    }

    public void setRowHeaderDefaultValue(final Double value) {
        m_rowHeaderDefaultValue = value;
        m_rowHeaderModel.setDataDefaultValue(value);
    }

    public void setColumnHeaderDefaultValue(final Double value) {
        m_columnHeaderDefaultValue = value;
        m_dataModel.setHeaderDefaultValue(value);
    }

    public void setDataDefaultValue(final Double value) {
        m_dataDefaultValue = value;
        m_dataModel.setDataDefaultValue(value);
    }

    /**
     * Share a width among the columns.
     *
     * @param tableWidth
     *            width of the table, row header included, in pixels
     * @return the width given to each column
     */
    public int setWidth(final int tableWidth) {
        final int columns = m_dataModel.getColumnCount();
        m_columnWidth = (columns == 0) ? 0 : (tableWidth - ROW_HEADER_WIDTH) / columns;
        refresh();
        return m_columnWidth;
    }

    /**
     * Set the widths of every column, null ones being kept.
     */
    public void setGlobalColumnWidth(final Integer min, final Integer max, final Integer preferred) {
        m_globalColumnWidth = new Integer[] {min, max, preferred };
        refresh();
    }

    /**
     * Set the widths of a column, null ones being kept.
     */
    public void setColumnWidth(final int column, final Integer min, final Integer max, final Integer preferred) {
        m_columnWidths.put(column, new Integer[] {min, max, preferred });
        refresh();
    }

    /**
     * Set the bounds of the numbers of rows and columns, null ones being kept; a maximum of -1 means no bound. The
     * table is resized into them.
     */
    public void setMinMaxRowsColumns(final Integer minRows, final Integer maxRows, final Integer minColumns,
            final Integer maxColumns) {
        if (minRows != null) {
            m_minRows = minRows;
        }
        if (maxRows != null) {
            m_maxRows = maxRows;
        }
        if (minColumns != null) {
            m_minColumns = minColumns;
        }
        if (maxColumns != null) {
            m_maxColumns = maxColumns;
        }
        setCurrentRowsColumns(m_dataModel.getRowCount(), m_dataModel.getColumnCount());
    }

    /**
     * Resize the table, within the bounds: rows and columns are added with default values or removed at the end.
     *
     * @param rows
     *            number of rows, null to keep it
     * @param columns
     *            number of columns, null to keep it
     */
    public void setCurrentRowsColumns(final Integer rows, final Integer columns) {
        if (rows != null) {
            final int count = bound(rows, m_minRows, m_maxRows);
            while (m_dataModel.getRowCount() < count) {
                m_dataModel.addRow(m_dataModel.getRowCount());
                m_rowHeaderModel.addRow(m_rowHeaderModel.getRowCount());
            }
            while (m_dataModel.getRowCount() > count) {
                m_dataModel.deleteRow(m_dataModel.getRowCount() - 1);
                m_rowHeaderModel.deleteRow(m_rowHeaderModel.getRowCount() - 1);
            }
        }
        if (columns != null) {
            final int count = bound(columns, m_minColumns, m_maxColumns);
            while (m_dataModel.getColumnCount() < count) {
                m_dataModel.addColumn(m_dataModel.getColumnCount(), m_columnHeaderDefaultValue);
            }
            while (m_dataModel.getColumnCount() > count) {
                m_dataModel.deleteColumn(m_dataModel.getColumnCount() - 1);
            }
        }
        refresh();
    }

    private static int bound(final int value, final int min, final int max) {
        int result = Math.max(value, min);
        if (max >= 0) {
            result = Math.min(result, max);
        }
        return result;
    }

    /**
     * Set the values which fit in the current size.
     *
     * @param data
     *            values, one array per row, in memory units
     * @param xValues
     *            column header values, in memory unit
     * @param yValues
     *            row header values, in memory unit
     */
    public void setValues(final double[][] data, final double[] xValues, final double[] yValues) {
        final int rows = Math.min(m_dataModel.getRowCount(), yValues.length);
        final int columns = Math.min(m_dataModel.getColumnCount(), xValues.length);
        for (int j = 0; j < columns; j++) {
            m_dataModel.getHeaderValues().set(j, xValues[j]);
        }
        for (int i = 0; i < rows; i++) {
            m_rowHeaderModel.getValues().get(i).set(0, yValues[i]);
            for (int j = 0; j < columns; j++) {
                m_dataModel.getValues().get(i).set(j, data[i][j]);
            }
        }
        refresh();
    }

    /**
     * @return the values, one array per row, in memory units
     */
    public double[][] getData() {
        final double[][] data = new double[m_dataModel.getRowCount()][];
        for (int i = 0; i < data.length; i++) {
            data[i] = toArray(m_dataModel.getValues().get(i));
        }
        return data;
    }

    /**
     * @return the column header values, in memory unit
     */
    public double[] getColumnHeaderValues() {
        return toArray(m_dataModel.getHeaderValues());
    }

    /**
     * @return the row header values, in memory unit
     */
    public double[] getRowHeaderValues() {
        final double[] values = new double[m_rowHeaderModel.getRowCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = m_rowHeaderModel.getValues().get(i).get(0);
        }
        return values;
    }

    private static double[] toArray(final ArrayList<Double> list) {
        final double[] values = new double[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    /**
     * Reset the table to its minimum size, filled with the default values.
     */
    public void clear() {
        while (m_dataModel.getRowCount() > 0) {
            m_dataModel.deleteRow(0);
            m_rowHeaderModel.deleteRow(0);
        }
        while (m_dataModel.getColumnCount() > 0) {
            m_dataModel.deleteColumn(0);
        }
        setCurrentRowsColumns(m_minRows, m_minColumns);
    }

    public void write() throws GException {
        final Element table = writeConfigItem(getElement(), ItemType.Array, getNameInConfigFile(), null, null);
        final GUnit columnHeaderUnit = m_dataModel.getHeaderCurrentUnit();
        writeValues(writeArray(table, COLUMN_HEADER_STRING, columnHeaderUnit), columnHeaderUnit,
                getColumnHeaderValues());
        final GUnit rowHeaderUnit = m_rowHeaderModel.getDataCurrentUnit();
        writeValues(writeArray(table, ROW_HEADER_STRING, rowHeaderUnit), rowHeaderUnit, getRowHeaderValues());
        final GUnit dataUnit = m_dataModel.getDataCurrentUnit();
        final Element rows = writeArray(table, DATA_ROWS_STRING, dataUnit);
        final double[][] data = getData();
        for (int i = 0; i < data.length; i++) {
            writeValues(writeArray(rows, Integer.toString(i), null), dataUnit, data[i]);
        }
    }

    /**
     * Write an Array item, with the name of the unit of its values if any.
     */
    private Element writeArray(final Element parent, final String name, final GUnit unit) {
        HashMap<String, String> attributes = null;
        if (unit != null) {
            attributes = new HashMap<String, String>();
            attributes.put(UNIT_STRING, unit.getName());
        }
        return writeConfigItem(parent, ItemType.Array, name, null, attributes, false);
    }

    /**
     * Write values converted to a unit as Real items named by their rank.
     */
    private void writeValues(final Element array, final GUnit unit, final double[] values) {
        for (int i = 0; i < values.length; i++) {
            final double value = (unit == null) ? values[i] : unit.convertFromMemory(values[i]);
            writeConfigItem(array, ItemType.Real, Integer.toString(i), Double.toString(value), null, false);
        }
    }

    /**
     * Read the table; its size is the one read, within the bounds.
     *
     * @throws GException
     *             if an array is missing, a value is not a number or a unit is not compatible
     */
    public void read() throws GException {
        final Element table = findArray(getElement(), getNameInConfigFile());
        final Element columnHeader = findArray(table, COLUMN_HEADER_STRING);
        final double[] x = readValues(columnHeader, fileUnit(m_dataModel.getHeaderCurrentUnit(), columnHeader));
        final Element rowHeader = findArray(table, ROW_HEADER_STRING);
        final double[] y = readValues(rowHeader, fileUnit(m_rowHeaderModel.getDataCurrentUnit(), rowHeader));
        final Element rows = findArray(table, DATA_ROWS_STRING);
        final GUnit dataUnit = fileUnit(m_dataModel.getDataCurrentUnit(), rows);
        final double[][] data = new double[y.length][];
        for (int i = 0; i < y.length; i++) {
            data[i] = readValues(findArray(rows, Integer.toString(i)), dataUnit);
            if (data[i].length < x.length) {
                throw new GException(GEnvironment.trf("Row %d of table %s has %d values for %d columns", i,
                        getNameInConfigFile(), data[i].length, x.length));
            }
        }
        setCurrentRowsColumns(y.length, x.length);
        setValues(data, x, y);
    }

    private static Element findArray(final Element parent, final String name) throws GException {
        return GFileManipulation.findElement(parent, ItemType.Array, NAME_ATTRIBUTE, name, null);
    }

    /**
     * Read the Real items of an array, named by their rank, converted to memory unit.
     */
    private static double[] readValues(final Element array, final GUnit unit) throws GException {
        final ArrayList<Double> values = new ArrayList<Double>();
        Element item = findItem(array, 0);
        while (item != null) {
            try {
                final double value = Double.parseDouble(item.getTextTrim());
                values.add((unit == null) ? value : unit.convertToMemory(value));
            } catch (final NumberFormatException e) {
                throw new GException(e);
            }
            item = findItem(array, values.size());
        }
        return toArray(values);
    }

    private static Element findItem(final Element array, final int rank) {
        for (Object child : array.getChildren(ItemType.Real.toString())) {
            if (Integer.toString(rank).equals(((Element) child).getAttributeValue(NAME_ATTRIBUTE))) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Unit the values of an array are written in: the one of its unit attribute, of the class of the current unit of
     * the part.
     */
    private static GUnit fileUnit(final GUnit currentUnit, final Element array) throws GException {
        final String unitName = array.getAttributeValue(UNIT_STRING);
        GUnit unit = currentUnit;
        if (currentUnit != null && unitName != null && !unitName.equals(currentUnit.getName())) {
            try {
                unit = currentUnit.getClass().getConstructor(String.class).newInstance(unitName);
            } catch (final ReflectiveOperationException | RuntimeException e) {
                throw new GException(e);
            }
            if (!unit.isCompatible(currentUnit)) {
                throw new GException(GEnvironment.trf("Incompatible units %s and %s.", unitName,
                        currentUnit.getName()));
            }
        }
        return unit;
    }
}
