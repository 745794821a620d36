/*
 * Holds a grid of Double values plus one Double header value per column for a Swing table, storing
 * every number in a unit-independent "memory" form and converting it through a GUnit only when it
 * is shown or entered. getValueAt and getColumnName convert stored values with the current unit
 * and render them through formatValue, whose NORMAL mode keeps a fixed count of significant
 * digits. Edits arrive as text in setValueAt, are split into a number and an optional unit, and
 * setDataValue converts them back to memory form by building a unit of the same class from its
 * name. addColumn and deleteColumn touch every row and the header list together, keeping their
 * lengths equal to m_modelColumnsNumber.
 */
package fr.dordemex.genius.table;

import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.unit.GUnit;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

/**
 * {@link GTableModel} overrides AbstractTableModel.
 *
 * @see AbstractTableModel
 */
public class GTableModel extends AbstractTableModel {

    /**
     * Localised message with three %s slots (typed unit, current unit name, its compact name),
     * filled once by initStrings and shared by all instances.
     */
    private static String INCOMPATIBLE_UNITS_S_AND_S_S = null;
    private static final long serialVersionUID = 1272074561384575981L;
    /**
     * Starting value of both m_headerFracDigits and m_dataFracDigits.
     */
    private static final int MAX_FRAC_DIGITS = 15;

    /**
     * Column count, changed only by addColumn and deleteColumn alongside the header list and the
     * rows.
     */
    private int m_modelColumnsNumber;

    /**
     * One inner list per row, each holding values in memory units, read as
     * m_rowsList.get(row).get(column).
     */
    private ArrayList<ArrayList<Double>> m_rowsList;

    /**
     * Header value of each column in memory units, rendered as the column title by getColumnName.
     */
    private ArrayList<Double>  m_headerList;

    private final boolean m_isDataEditable;

    /**
     * Digit setting passed to formatValue for header text; in NORMAL format it is the count of
     * significant digits minus one.
     */
    private int m_headerFracDigits;

    private int m_dataFracDigits;

    private Format m_headerFormat;

    private Format m_dataFormat;

    /**
     * Unit used to show and parse header values; when null, values are shown and stored
     * unconverted.
     */
    private GUnit m_headerCurrentUnit;

    private GUnit m_headerUnitInConfigFile;

    /**
     * Data counterpart of m_headerCurrentUnit, used by getValueAt and setDataValue.
     */
    private GUnit m_dataCurrentUnit;

    private GUnit m_dataUnitInConfigFile;

    /**
     * Shared formatters whose settings formatValue changes on each call, so each call must set
     * what it needs rather than rely on earlier state.
     */
    private DecimalFormat m_normalFormat;

    private DecimalFormat m_scientificFormat;

    /**
     * Group 1 is the integer digits, group 2 the fraction digits, groups 3 and 4 any trailing
     * text; the optional sign is not captured.
     */
    private final Pattern m_standardPattern;

    private double m_headerDefaultValue;

    private double m_dataDefaultValue;

    public enum Format {

        NORMAL, SCIENTIFIC
    }

    /**
     * Creates a non-empty GTableModel
     * @param dataEditable
     * @param rowsNumber - The number of rows
     * @param columnsNumber - The number of columns
     * @param headerUnit - The unit of the header
     * @param dataUnit - The unit of the data view
     * @param headerDefaultValue The default value for the header
     * @param dataDefaultValue The default value for the table's data
     * @brief Initializes the first TableModel
     */
    public GTableModel(final boolean dataEditable, final int rowsNumber, final int columnsNumber,
            final GUnit headerUnit, final GUnit dataUnit, final double headerDefaultValue, final double dataDefaultValue) {

        // Must run before any setDataValue or setColumnName call could log an incompatible-unit
        // message.
        initStrings();

        this.m_isDataEditable = dataEditable;

        this.m_headerFormat = Format.NORMAL;

        this.m_dataFormat = Format.NORMAL;

        this.m_standardPattern = Pattern.compile("[+-]?(\\d*)\\.?(\\d*)\\s*(.*)\\s*(.*)");

        this.m_headerFracDigits = GTableModel.MAX_FRAC_DIGITS;

        this.m_dataFracDigits = GTableModel.MAX_FRAC_DIGITS;

        final DecimalFormatSymbols auxSymbols = new DecimalFormatSymbols();
        // Fixing '.' as separator makes output independent of the default locale and matches the
        // '.'-based pattern and the Double.parseDouble call in setValueAt.
        auxSymbols.setDecimalSeparator('.');
        this.m_normalFormat = new DecimalFormat("0.0", auxSymbols);
        this.m_scientificFormat = new DecimalFormat("0.0E0", auxSymbols);

        this.m_headerCurrentUnit = headerUnit;

        this.m_headerUnitInConfigFile = headerUnit;

        this.m_dataCurrentUnit = dataUnit;

        this.m_dataUnitInConfigFile = dataUnit;
        
        this.m_headerDefaultValue = headerDefaultValue;
        
        this.m_dataDefaultValue = dataDefaultValue;

        // The column count and m_dataDefaultValue must be set before the addRow loop, since addRow
        // sizes and fills each new row from them.
        this.m_modelColumnsNumber = columnsNumber;

        this.m_rowsList = new ArrayList<>(rowsNumber);
        this.m_headerList = new ArrayList<>(this.m_modelColumnsNumber);

        for (int i = 0; i < rowsNumber; i++) {
            addRow(i);
        }
        
        for (int i=0; i < this.m_modelColumnsNumber; i++) {
            // Header entries start at the default value, taken as already in memory units with no
            // conversion.
            m_headerList.add(i, new Double(m_headerDefaultValue));
        }
    }

    /**
     * Initializes the strings from the locale
     */
    private void initStrings(){
        // The message is translated by the first instance and reused by every later one.
        if (GTableModel.INCOMPATIBLE_UNITS_S_AND_S_S == null){
            GTableModel.INCOMPATIBLE_UNITS_S_AND_S_S = GEnvironment.tr("Incompatible units: %s and %s [%s].");
        }
    }

    /**
     * Removes the leading zeroes of the string.
     */
    private String removeLeftZeroes(final String string) {
        // Strips only leading '0' characters: "007" gives "7" and "0" gives an empty string, which
        // formatValue counts as zero integer digits.
        return string.replaceAll("^[0]*", "");
    }

    /**
     * Turns a double into text. NORMAL keeps fracDigits + 1 significant digits, counted from the
     * first non-zero digit; SCIENTIFIC keeps at most fracDigits digits after the mantissa point.
     */
    public String formatValue(final int fracDigits, final Format format, final double value) {

        String result = null;
        Matcher normalMatcher;
        String auxString;

        switch (format) {
        case NORMAL:
            // This first pass shows every digit, whatever format the previous call left. It only
            // serves to count integer digits and leading fraction zeros.
            this.m_normalFormat.applyPattern("0.0");
            this.m_normalFormat.setMaximumFractionDigits(340);
            auxString = this.m_normalFormat.format(value);
            normalMatcher = this.m_standardPattern.matcher(auxString);
            if (normalMatcher.matches()) {
                // For "0.00123" group 1 is "0", so intDigits is 0 and the value goes to the
                // fraction branch.
                final int intDigits = this.removeLeftZeroes(normalMatcher.group(1)).length();
                int finalFracDigits;
                if (intDigits > 0) {
                    // With integer digits, the rest of the budget goes after the point: 123.456
                    // with fracDigits 5 gives 5 - 3 + 1 = 3, shown as "123.456".
                    finalFracDigits = fracDigits - intDigits + 1;
                } else {
                    // Below one, the leading fraction zeros are added to the budget: 0.00123 with
                    // fracDigits 2 has group 2 "00123" with two leading zeros, so 2 + 1 + 2 = 5
                    // digits and "0.00123" is shown.
                    finalFracDigits = fracDigits + 1 + normalMatcher.group(2).length()
                            - this.removeLeftZeroes(normalMatcher.group(2)).length();
                }
                // A negative count is clamped to zero by DecimalFormat, which also lowers the
                // pattern's minimum of one fraction digit, so 12345.6 with fracDigits 2 prints
                // "12346" and the integer part is never cut.
                this.m_normalFormat.setMaximumFractionDigits(finalFracDigits);
                result = this.m_normalFormat.format(value);

            }
            break;

        case SCIENTIFIC:
            // For example 12340 with fracDigits 3 prints "1.234E4".
            this.m_scientificFormat.setMaximumFractionDigits(fracDigits);
            result = this.m_scientificFormat.format(value);
            break;

        default:

            break;
        }

        return result;
    }

    @Override
    public int getRowCount() {
        return this.m_rowsList.size();
    }

    @Override
    public int getColumnCount() {
        return this.m_modelColumnsNumber;
    }

    @Override
    public Object getValueAt(final int rowModelIndex, final int columnModelIndex) {

        // Stored memory-unit value; it is converted for display only and the list entry is not
        // changed.
        Double displayValue = this.m_rowsList.get(rowModelIndex).get(columnModelIndex);
        if (this.m_dataCurrentUnit != null) {
            displayValue = this.m_dataCurrentUnit.convertFromMemory(displayValue);
        }

        return this.formatValue(this.m_dataFracDigits, this.m_dataFormat, displayValue);
    }

    @Override
    public String getColumnName(final int columnModelIndex) {
        // Header counterpart of getValueAt, so the column title is the formatted header number
        // rather than a name.
        Double displayValue = this.m_headerList.get(columnModelIndex);
        if (this.m_headerCurrentUnit != null) {
            displayValue = this.m_headerCurrentUnit.convertFromMemory(displayValue);
        }
        return this.formatValue(this.m_headerFracDigits, this.m_headerFormat, displayValue);
    }

    @Override
    public boolean isCellEditable(final int rowModelIndex, final int columnModelIndex) {
        // Every cell shares the single flag given to the constructor.
        return this.m_isDataEditable;
    }

    @Override
    public void setValueAt(final Object cellContents, final int rowModelIndex, final int columnModelIndex) {

        try {
            // Text is either "number" or "number~unit"; without a unit part the current data
            // unit's name is used, so the typed value is still read as a display value and
            // converted to memory units.
            final String[] auxStringArray = cellContents.toString().split("~");
            // A non-numeric first part throws NumberFormatException, which the catch below
            // absorbs, leaving the cell unchanged.
            final Double newValue = Double.parseDouble(auxStringArray[0]);
            String newUnitString = null;
            if (auxStringArray.length > 1) {
                newUnitString = auxStringArray[1];
            }
            if (newUnitString == null) {
                if (this.m_dataCurrentUnit != null) {
                    newUnitString = this.m_dataCurrentUnit.getName();
                }
            }
            this.setDataValue(rowModelIndex, columnModelIndex, newValue, newUnitString);
        } catch (final NumberFormatException exception) {

        }

    }

    /**
     * Stores a value given in the named unit after converting it to memory form; a null unit name,
     * or no current data unit, stores newValue as given. Incompatible or unbuildable units leave
     * the cell unchanged.
     */
    public void setDataValue(final int rowModelIndex, final int columnModelIndex, final Double newValue,
            final String newUnitString) {

        Double memoryValue = null;

        if (this.m_dataCurrentUnit == null) {
            memoryValue = newValue;
        } else {
            if (newUnitString == null) {
                memoryValue = newValue;
            } else {
                final Class<?> unitClass = this.m_dataCurrentUnit.getClass();

                GUnit localUnit = null;

                try {
                    // Builds a unit of the same class as the current one through its public String
                    // constructor, so only names that class accepts can convert; a missing or
                    // throwing constructor lands in the catches below and nothing is stored.
                    localUnit = (GUnit) unitClass.getConstructor(String.class).newInstance(newUnitString);

                    if ((localUnit != null) && localUnit.isCompatible(this.m_dataCurrentUnit)) {
                        memoryValue = localUnit.convertToMemory(newValue);
                    } else {
                        // The incompatibility is logged only when data-validity logging is
                        // enabled; memoryValue stays null either way.
                        if (GEnvironment.getWriteLogDataValidityEvent()){
                            GEnvironment.getGLog().writeLogError(GLogger.Type.USER, "TableData",
                                    String.format(GTableModel.INCOMPATIBLE_UNITS_S_AND_S_S, newUnitString,
                                            this.m_dataCurrentUnit.getName(), this.m_dataCurrentUnit.getCompactedName()), true);

                        }
                    }

                } catch (final InstantiationException exception) {
                } catch (final IllegalAccessException exception) {
                } catch (final IllegalArgumentException exception) {
                } catch (final InvocationTargetException exception) {
                } catch (final NoSuchMethodException exception) {
                } catch (final SecurityException exception) {
                }
            }
        }

        // Null here means the input was rejected, and the existing cell value is kept.
        if (memoryValue != null) {
            this.m_rowsList.get(rowModelIndex).set(columnModelIndex, memoryValue);
        }

    }

    /**
     * Header version of setDataValue, writing into m_headerList with the same conversion and
     * rejection rules and logging under "TableHeader".
     */
    public void setColumnName(final int columnModelIndex, final Double newValue, final String newUnitString) {
        
        Double memoryValue = null;

        if (this.m_headerCurrentUnit == null) {
            memoryValue = newValue;
        } else {
            
            if (newUnitString == null) {
                memoryValue = newValue;
            } else {
                final Class<?> unitClass = this.m_headerCurrentUnit.getClass();

                GUnit localUnit = null;

                try {
                    localUnit = (GUnit) unitClass.getConstructor(String.class).newInstance(newUnitString);

                    if ((localUnit != null) && localUnit.isCompatible(this.m_headerCurrentUnit)) {
                        memoryValue = localUnit.convertToMemory(newValue);
                    } else {
                        if (GEnvironment.getWriteLogDataValidityEvent()){
                            GEnvironment.getGLog().writeLogError(GLogger.Type.USER, "TableHeader",
                                    String.format(GTableModel.INCOMPATIBLE_UNITS_S_AND_S_S, newUnitString,
                                            this.m_headerCurrentUnit.getName(), this.m_headerCurrentUnit.getCompactedName()), true);

                        }
                    }

                } catch (final InstantiationException exception) {
                } catch (final IllegalAccessException exception) {
                } catch (final IllegalArgumentException exception) {
                } catch (final InvocationTargetException exception) {
                } catch (final NoSuchMethodException exception) {
                } catch (final SecurityException exception) {
                }
            }
        }

        if (memoryValue != null) {
            m_headerList.set(columnModelIndex, memoryValue);
        }

    }

    /**
     * 
     * @param rowModelIndex
     */
    public void addRow(final int rowModelIndex) {
        // The row gets m_modelColumnsNumber copies of the current data default; rowModelIndex may
        // range from 0 to getRowCount(), shifting later rows down.
        final ArrayList<Double> newRow = new ArrayList<Double>(this.m_modelColumnsNumber);
        for (int columnIndex = 0; columnIndex < this.m_modelColumnsNumber; columnIndex++) {
            newRow.add(new Double(m_dataDefaultValue));
        }
        this.m_rowsList.add(rowModelIndex, newRow);
    }

    /**
     *
     * @param rowModelIndex
     * @param newRowValuesList
     */
    public void addRow(final int rowModelIndex, final ArrayList<Double> newRowValuesList) {
        // The list is stored as given and its length is not checked against the column count, so
        // later changes through the caller's reference show in the table.
        this.m_rowsList.add(rowModelIndex, newRowValuesList);
    }

    /**
     * 
     * @param columnModelIndex
     */
    public void addColumn(final int columnModelIndex,final double headerValue) {
        // Add new column in every row
        for (ArrayList<Double> row : m_rowsList) {
            // Existing rows get the current data default at the new position.
            row.add(columnModelIndex, new Double(m_dataDefaultValue));
        }
        this.m_headerList.add(columnModelIndex,headerValue);
        // Incremented after the lists change so later addRow calls build rows of the new width.
        this.m_modelColumnsNumber++;
    }

    /**
     *
     * @param columnModelIndex
     * @param newColumnValues
     * @param headerValue
     */
    public void addColumn(final int columnModelIndex, final double[] newColumnValues, final double headerValue) {
        // Add new column in every row, one value per row
        int rowIndex = 0;
        for (ArrayList<Double> row : m_rowsList) {
            // newColumnValues is read in row order, one entry per row, so it needs at least
            // getRowCount() entries; extra entries are ignored.
            row.add(columnModelIndex, newColumnValues[rowIndex++]);
        }
        this.m_headerList.add(columnModelIndex,headerValue);
        this.m_modelColumnsNumber++;
    }

    /**
     *
     * @param rowModelIndex
     */
    public void deleteRow(final int rowModelIndex) {
        // Removes by position, shifting later rows up.
        this.m_rowsList.remove(rowModelIndex);
    }

    /**
     *
     * @param columnModelIndex
     */
    public void deleteColumn(final int columnModelIndex) {
        // remove column in every row
        for (ArrayList<Double> row : this.m_rowsList) {
            // ArrayList.remove(int) removes by position, not by value.
            row.remove(columnModelIndex);
        }
        this.m_modelColumnsNumber--;
        this.m_headerList.remove(columnModelIndex);
    }

    public void setHeaderUnit(final GUnit newUnit) {
        // Only changes how stored values are shown and parsed; stored memory values stay as they
        // are.
        this.m_headerCurrentUnit = newUnit;
    }

    public void setDataUnit(final GUnit newUnit) {
        this.m_dataCurrentUnit = newUnit;
    }

    public void setHeaderFormat(final Format newFormat) {
        this.m_headerFormat = newFormat;
    }

    public void setDataFormat(final Format newFormat) {
        this.m_dataFormat = newFormat;
    }

    public void setHeaderFracDigits(final int fracDigits) {
        this.m_headerFracDigits = fracDigits;
    }

    public int getHeaderFracDigits() {
        return this.m_headerFracDigits;
    }

    public void setDataFracDigits(final int fracDigits) {
        this.m_dataFracDigits = fracDigits;
    }

    public int getDataFracDigits() {
        return this.m_dataFracDigits;
    }

    public void setHeaderUnitInConfigFile(final GUnit newUnit) {
        // Throws when the header has no unit or when newUnit is incompatible with the current
        // header unit, leaving the recorded config unit unchanged.
        if (this.m_headerCurrentUnit == null) {
            throw new GRuntimeException(GEnvironment.tr("The header does not have units"));
        }
        if (this.m_headerCurrentUnit.isCompatible(newUnit)) {
            this.m_headerUnitInConfigFile = newUnit;
        } else {
            throw new GRuntimeException(GEnvironment.trf(
                    "The unit in config file %s is not compatible with the current header unit %s",
                    new Object[] {newUnit.getName(), this.m_headerCurrentUnit.getName()}));
        }
    }

    public GUnit getHeaderUnitInConfigFile() {
        return this.m_headerUnitInConfigFile;
    }

    public GUnit getHeaderCurrentUnit() {
        return this.m_headerCurrentUnit;
    }

    public void setDataUnitInConfigFile(final GUnit newUnit) {
        // Same checks as setHeaderUnitInConfigFile, made against the current data unit.
        if (this.m_dataCurrentUnit == null) {
            throw new GRuntimeException(GEnvironment.tr("The data does not have units"));
        }
        if (this.m_dataCurrentUnit.isCompatible(newUnit)) {
            this.m_dataUnitInConfigFile = newUnit;
        } else {
            throw new GRuntimeException(GEnvironment.trf(
                    "The unit in config file %s is not compatible with the current data unit %s",
                    new Object[] {newUnit.getName(), this.m_dataCurrentUnit.getName()}));
        }
    }

    public GUnit getDataUnitInConfigFile() {
        return this.m_dataUnitInConfigFile;
    }

    public GUnit getDataCurrentUnit() {
        return this.m_dataCurrentUnit;
    }

    public ArrayList<Double> getHeaderValues() {
        // Returns the internal list itself, so changes through it alter the model directly, with
        // no unit conversion.
        return this.m_headerList;
    }

    public ArrayList<ArrayList<Double>> getValues() {
        // Returns the internal row lists, holding memory-unit values.
        return this.m_rowsList;
    }

    public void setDataDefaultValue(final double defaultValue) {
        // Only rows and columns added afterwards use the new default; existing cells keep their
        // values.
        this.m_dataDefaultValue = defaultValue;
    }
    
    public void setHeaderDefaultValue(final double defaultValue) {
        this.m_headerDefaultValue = defaultValue;
        
    }

}
