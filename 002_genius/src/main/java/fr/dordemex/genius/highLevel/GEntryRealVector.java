/*
 * Keeps a vector of real numbers as an editable entry widget. Each rank has an entry in three
 * parallel lists, and in the base class's field list: the value in memory units, the saved value
 * that isModified compares against, and the last text written to the field. Every constructor ends
 * in constructor(), which sets the formatting defaults and the optional unit list, then adds each
 * value through add(). handleEvent turns typed text and units back into memory units and passes
 * the result to setValue, which shows the value in the unit selected in the popup menu. readVector
 * and writeVector copy the values to and from XML items, converting through the config-file unit.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GNumberFieldAbstract;
import fr.dordemex.genius.lowLevel.GRealField;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.unit.GUnit;
import fr.dordemex.genius.unit.GUnitList;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.jdom.Element;

public class GEntryRealVector extends GEntryVectorAbstract
{
    /**
     * Starting number of fractional digits for every field that add() creates; setFracDigits can
     * change it later.
     */
    private static final int MAX_FRAC_DIGITS = 14;

    /**
     * Values in memory units, held per rank. getValue and getDoubleArray read them, and this list
     * is the source for both display and writing.
     */
    private ArrayList<Double> m_memoryValue;

    /**
     * Formatted text that setValue last put in each field. add() stores null, so the first event
     * on a rank that setValue has never set counts as a change, because the field's text never
     * equals null.
     */
    private ArrayList<String> m_stringValue;

    /**
     * Saved values per rank. isModified compares them with the memory values.
     */
    private ArrayList<Double> m_savedValue;

    /**
     * Value that add() uses when it is given null. setDefaultValue replaces it.
     */
    private double            m_defaultValue;

    private GUnitList         m_unitsList;

    private GPopupList        m_unitMenu;

    private GUnit             m_currentUnit;

    /**
     * Unit that writeVector converts values into. It is the first unit of the list, and stays null
     * when the list is empty.
     */
    private GUnit             m_unitInConfigFile;

    private int               m_fracDigits;

    private GEnvironment.Format    m_formatMode;

    public GEntryRealVector(String name, double[] value)
    {
        this(null, name, value);
    }

    public GEntryRealVector(String widgetId, String name,
            double[] value)
    {
        this(widgetId, name, value, null);
    }

    public GEntryRealVector(String name, ArrayList<Double> val)
    {
        this(null, name, val);
    }

    public GEntryRealVector(String widgetId, String name,
            ArrayList<Double> val)
    {
        this(widgetId, name, val, null);
    }

    public GEntryRealVector(String name, double[] value,
            GUnit[] units)
    {
        this(null, name, value, units);
    }

    public GEntryRealVector(String widgetId, String name,
            double[] value, GUnit units[])
    {
        super(widgetId, name);
        constructor(value, units);
    }

    public GEntryRealVector(String name, ArrayList<Double> val,
            GUnit units[])
    {
        this(null, name, val, units);
    }

    public GEntryRealVector(String widgetId, String name,
            ArrayList<Double> val, GUnit units[])
    {
        super(widgetId, name);
        // Unboxes each element into an array, so a null element in the list throws
        // NullPointerException here.
        double[] value = new double[val.size()];
        for (int i = 0; i < val.size(); i++) value[i] = val.get(i).doubleValue();
        constructor(value, units);
    }

    private void constructor(double[] value, GUnit units[])
    {
        // These fields must be set before the add loop below, because add() reads the format mode
        // and fractional digits for each new field and inserts into all three lists.
        m_fracDigits = MAX_FRAC_DIGITS;
        m_formatMode = GEnvironment.Format.BOTH;
        // setUnits builds the menu ids from getWidgetId(), so it has to run after super(widgetId,
        // name) has stored the id.
        setUnits(new GUnitList(units));
        m_savedValue = new ArrayList<Double>();
        m_defaultValue = 0.;

        m_memoryValue = new ArrayList<Double>();
        m_stringValue = new ArrayList<String>();
        for (int i = 0; i < value.length; i++)
            add(i, value[i]);
        updateIsModifiedIndicator();
    }

    public double[] getDoubleArray()
    {
        // Copies the memory values in rank order. The result is in memory units, not in the unit
        // shown on screen.
        double[] res = new double[m_memoryValue.size()];
        int i = 0;
        for (Double elt : m_memoryValue)
        {
            res[i] = elt;
            i++;
        }
        return res;
    }

    /**
     * Inserts at rank into the saved, memory and text lists and into the base class, which shifts
     * later ranks up by one. Saved and memory get the same number, so a newly added item does not
     * count as modified. A rank outside 0..size makes the first ArrayList.add throw before any
     * list changes.
     */
    public void add(int rank, Object value)
    {
        Number num = null;
        // A null value takes the default, any Number is accepted, and anything else throws
        // GRuntimeException.
        if (value == null) num = m_defaultValue;
        else if (value instanceof Number) num = (Number) value;
        else throw new GRuntimeException("Value is not of type Number");
        m_savedValue.add(rank, num.doubleValue());
        m_memoryValue.add(rank, num.doubleValue());
        m_stringValue.add(rank, null);
        GRealField real = new GRealField(num.doubleValue());
        real.setFormatMode(m_formatMode);
        try
        {
            real.setFracDigits(m_fracDigits);
        } catch (GEntryRealException ex)
        {
            throw new GRuntimeException("Error setting the fractional digits.");
        }
        addItem(rank, real, num);
    }

    /**
     * Removes the rank from all three lists and from the base class together, so the ranks stay
     * aligned across them.
     */
    public void remove(int rank)
    {
        m_savedValue.remove(rank);
        m_memoryValue.remove(rank);
        m_stringValue.remove(rank);
        super.remove(rank);
    }

    public void removeAll()
    {
        m_savedValue.clear();
        m_memoryValue.clear();
        m_stringValue.clear();
        super.removeAll();
    }

    public GPopupList getGUnitMenu()
    {
        return m_unitMenu;
    }

    protected GUnit getUnitInConfig()
    {
        return m_unitInConfigFile;
    }

    public Number getValue(int rank)
    {
        return m_memoryValue.get(rank);
    }

    /**
     * Stores the memory value, then converts it into the unit selected in the menu for display. A
     * non-Number argument throws ClassCastException. The field's own formatted text is cached
     * afterwards, so isFieldChanged sees the field as unchanged until the user edits it.
     */
    public void setValue(int rank, Object number)
    {
        double loc = ((Number) number).doubleValue();
        m_memoryValue.set(rank, loc);
        // Without units, the memory value is shown as it is.
        if (!m_unitsList.isEmpty())
        {
            loc = m_unitsList.get(m_unitMenu.getValue()).convertFromMemory(
                    loc);
        }
        setFieldValue(rank, loc);
        String value = getGNumberField(rank).getFormattedValue();
        m_stringValue.set(rank, value);
        if (GEnvironment.getWriteLogDataModififiedEvent())
        {
            GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, 
                    getWidgetId(), GEnvironment.trf(
                    "Value with rank %d changed to: %s", rank, value));
        }
        updateStatus();
        updateIsModifiedIndicator();
    }

    /**
     * Changes only the saved value, which flips the modified indicator when it differs from the
     * memory value. A rank outside the saved list throws GException instead of an index error.
     */
    public void setSavedValue(int rank, Object number)
            throws GException
    {
        if (rank >= 0 && rank < m_savedValue.size())
        {
            double value = ((Number) number).doubleValue();
            m_savedValue.set(rank, value);
            String valueStr = String.valueOf(value);
            if (GEnvironment.getWriteLogDataModififiedEvent())
            {
                GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, 
                        getWidgetId(), GEnvironment.trf(
                        "Saved value with rank %d changed to: %s", rank,
                        valueStr));
            }
            updateIsModifiedIndicator();
        } else
        {
            throw new GException(GEnvironment.trf(
                    "Out of bounds rank for setting the saved value: "
                            + "rank=%s, size=%s", rank, m_memoryValue.size()));
        }

    }

    public void setEnabled(boolean state)
    {
        super.setEnabled(state);
        if (m_unitMenu != null) m_unitMenu.setEnabled(state);
    }

    /**
     * Writes one Real item per rank, named "0", "1", … in order, always in scientific format and
     * in the config-file unit, whatever the display mode. When the operation saves values, each
     * saved value is set to the memory value before conversion, which clears the modified state.
     */
    protected void writeVector(Element element)
    {
        for (int i = 0; i < size(); i++)
        {
            double val = getValue(i).doubleValue();
            if (getOperationSaveValue()) m_savedValue.set(i, val);
            if (m_unitInConfigFile != null)
            {
                val = m_unitInConfigFile.convertFromMemory(val);
            }
            String value = ((GRealField) getGNumberField(i)).formatValue(val,
                    GEnvironment.Format.SCIENTIFIC);
            writeConfigItem(element, GComponent.ItemType.Real, Integer.toString(i),
                    value, null, false);
        }
        updateIsModifiedIndicator();
    }

    /**
     * Reads Real items named "0", "1", "2", … until findElement throws GException. The first
     * missing rank therefore ends the vector, and later items are ignored. If the unit list is
     * empty, unitString is ignored. If it is null, the menu resets to the first unit and values
     * are taken as already in memory units.
     */
    protected void readVector(Element element, String unitString)
            throws GException
    {
        GUnit readUnit = null;
        if (!m_unitsList.isEmpty())
        {
            if (unitString == null)
            {
                m_unitMenu.setValue(0);
                m_currentUnit = m_unitsList.get(0);
            } else
            {
                readUnit = obtainUnit(unitString);
            }
        }
        // When values are not being saved, the old saved list is put aside, because add() writes
        // the read values into a new one. Ranks that existed before then get their old saved
        // values back. For example, old saved [1, 2] and read [5, 6, 7] give saved [1, 2, 7].
        ArrayList<Double> prevSavedValue = null;
        if (getOperationSaveValue()) m_savedValue.clear();
        else
        {
            prevSavedValue = m_savedValue;
            m_savedValue = new ArrayList<Double>();
        }
        m_memoryValue.clear();
        m_stringValue.clear();
        int rank = 0;
        boolean vectorEnd = false;
        Element item = null;
        while (!vectorEnd)
        {
            try
            {
                item = GFileManipulation.findElement(element,
                        GComponent.ItemType.Real, "name", Integer.toString(rank), null);
                // parseValue may be overridden to parse the item text differently.
                double val = parseValue(item.getText()).doubleValue();
                if (readUnit != null)
                {
                    val = readUnit.convertToMemory(val);
                }
                add(rank, val);
                rank++;
            }
            catch (GException ex)
            {
                vectorEnd = true;
            }
        }
        if (!getOperationSaveValue())
        {
            for (int i = 0; i < StrictMath.min(m_savedValue.size(),
                    prevSavedValue.size()); i++)
            {
                m_savedValue.set(i, prevSavedValue.get(i));
            }
        }
        updateStatus();
        updateIsModifiedIndicator();
    }

    /**
     * A unit name in the list becomes the selected menu item and the current unit. An unknown name
     * is built as a new instance of the current unit's class through its String constructor. Any
     * reflection failure is wrapped in GException, and a unit incompatible with the current one
     * throws. For an unknown name, the menu and current unit stay unchanged.
     */
    private GUnit obtainUnit(String unitString) throws GException
    {
        GUnit newUnit = null;
        if (m_unitsList.containsByName(unitString))
        {
            m_unitMenu.setValue(m_unitsList.indexOfByName(unitString));

            m_currentUnit = m_unitsList.getByName(unitString);
            newUnit = m_currentUnit;
        } else
        {
            // m_currentUnit is not null here, because readVector calls this only when the unit
            // list is not empty.
            Class<?> unitClass = m_currentUnit.getClass();
            try
            {
                newUnit = (GUnit) unitClass.getConstructor(String.class)
                        .newInstance(unitString);
            } catch (InstantiationException ex)
            {
                throw new GException(ex);
            } catch (IllegalAccessException ex)
            {
                throw new GException(ex);
            } catch (IllegalArgumentException ex)
            {
                throw new GException(ex);
            } catch (InvocationTargetException ex)
            {
                throw new GException(ex);
            } catch (NoSuchMethodException ex)
            {
                throw new GException(ex);
            } catch (SecurityException ex)
            {
                throw new GException(ex);
            }
            if (!newUnit.isCompatible(m_currentUnit))
            {
                throw new GException(GEnvironment.trf(
                        "Incompatible units %s and %s.", new Object[] {
                                unitString, m_currentUnit.getName() }));
            }
        }
        return newUnit;
    }

    protected Number parseValue(String s)
    {
        return Double.parseDouble(s);
    }

    /**
     * With an empty list, the current unit, config unit and menu all stay null. The other methods
     * test for null or an empty list before using them.
     */
    private void setUnits(GUnitList unitList)
    {
        m_unitsList = unitList;
        if (!m_unitsList.isEmpty())
        {
            m_currentUnit = m_unitsList.get(0);
            m_unitInConfigFile = m_unitsList.get(0);
            m_unitMenu = new GPopupList(getWidgetId() + ".unitPopup",
                    0, m_unitsList.getMenuItems(getWidgetId() + ".unitMenu_"));
            // Clears the constraint on the menu's label.
            m_unitMenu.getGHyperlinkLabel().setConstraint(null);
        }
    }

    public void setWidgetId(String widgetId)
    {
        super.setWidgetId(widgetId);
        if (m_unitMenu != null)
        {
            // The menu id is derived from the new widget id so it stays in step with the entry.
            m_unitMenu.setWidgetId(composeWidgetId("unitPopup"));
        }
    }

    /**
     * Applies the new precision to every field, then runs setValue for each rank so the cached
     * text matches the new formatting. Each of these calls may also write a log line. An unchanged
     * value returns early.
     */
    public void setFracDigits(int accuracy) throws GEntryRealException
    {
        if (accuracy == m_fracDigits) return;
        m_fracDigits = accuracy;
        for (int i = 0; i < size(); i++)
        {
            ((GRealField) getGNumberField(i)).setFracDigits(m_fracDigits);
            setValue(i, m_memoryValue.get(i));
        }
        updateIsModifiedIndicator();
    }

    /**
     * Changes the format of existing fields. add() uses the stored mode for fields created later.
     */
    public void setFormatMode(GEnvironment.Format format)
    {
        if (format == m_formatMode) return;
        m_formatMode = format;
        for (int i = 0; i < size(); i++)
        {
            ((GRealField) getGNumberField(i)).setFormatMode(format);
        }
    }

    /**
     * True when the field's text differs from the cached text, or when the unit typed in the field
     * differs from the current unit's name. A field with no unit string never counts as a unit
     * change.
     */
    private boolean isFieldChanged(int rank)
    {
        GNumberFieldAbstract numField = getGNumberField(rank);
        boolean textChanged = !numField.getFormattedValue().equals(m_stringValue.get(rank));
        boolean unitChanged = false;
        if (m_currentUnit != null && numField.getUnitString() != null)
        {
            unitChanged = !numField.getUnitString().equals(m_currentUnit.getName());
        }
        return textChanged || unitChanged;
    }

    /**
     * Handles two kinds of event. A unit-menu event redisplays every value in the newly selected
     * unit, which is compared by identity with the current unit. An event on a field converts the
     * edited value back to memory units and stores it with setValue. The method returns true for
     * menu events and for field edits that were actually applied.
     */
    public boolean handleEvent(GEvent evt)
    {        
        boolean handled = false;
        if (evt.contains(getGUnitMenu()))
        {
            if (m_currentUnit != null
                    && m_currentUnit != m_unitsList.get(m_unitMenu.getValue()))
            {
                for (int i = 0; i < this.size(); i++)
                {
                    // setValue reads the unit from the menu, not from m_currentUnit, so the values
                    // are redisplayed in the new unit before the current unit is updated.
                    setValue(i, getValue(i));
                }
                m_currentUnit = m_unitsList.get(m_unitMenu.getValue());
                updateStatus();
            }
            handled = true;
        } else
        {
            for (int rank = 0; rank < this.size(); rank++)
            {
                if (evt.contains(getGComponent(rank)))
                {
                    // A field with no real change only refreshes its status. Nothing is stored or
                    // logged.
                    if (isFieldChanged(rank))
                    {
                        GNumberFieldAbstract numField = getGNumberField(rank);
                        double value = numField.getValue().doubleValue();
                        // Without units, the typed number is stored as it is.
                        if (m_currentUnit != null)
                        {
                            String newUnitString = numField.getUnitString();
                            // With no unit typed, the number is read in the current unit. A known
                            // unit name converts through that unit from the list.
                            if (newUnitString == null)
                            {
                                value = m_currentUnit.convertToMemory(value);
                            } else if (m_unitsList.containsByName(newUnitString))
                            {
                                value = m_unitsList.getByName(newUnitString)
                                        .convertToMemory(value);
                            } else
                            {
                                // An unknown unit name is tried as a new instance of the current
                                // unit's class. If construction fails, the unit stays null and the
                                // else branch below runs. That branch and an incompatible unit
                                // both restore the stored memory value, so setValue redisplays the
                                // old value and the edit is dropped.
                                Class<?> unitClass = m_currentUnit.getClass();
                                GUnit unit = null;
                                try
                                {
                                    unit = (GUnit) unitClass.getConstructor(
                                            String.class)
                                            .newInstance(newUnitString);
                                } catch (InstantiationException ex)
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                } catch (IllegalAccessException ex)
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                } catch (IllegalArgumentException ex)
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                } catch (InvocationTargetException ex)
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                } catch (NoSuchMethodException ex)
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                } catch (SecurityException ex)
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                }
                                if (unit != null && unit.isCompatible(
                                        m_currentUnit))
                                {
                                    value = unit.convertToMemory(value);
                                } else
                                {
                                    value = m_memoryValue.get(rank).doubleValue();
                                    if (GEnvironment.getWriteLogDataValidityEvent())
                                    {
                                        GLogger log = GEnvironment.getGLog();
                                        log.writeLogError(GLogger.Type.USER, 
                                                getWidgetId(), GEnvironment.trf(
                                                        "Incompatible units: %s and %s [%s].",
                                                        newUnitString, m_currentUnit.getName(), 
                                                        m_currentUnit.getCompactedName()),
                                                true);
                                    }
                                }
                            }
                        }
                        setValue(rank, value);
                        handled = true;
                    } else updateStatus();
                }
            }
        }
        return handled;
    }

    /**
     * Lists of different sizes count as modified. Otherwise the values are compared with
     * Double.equals, so NaN matches NaN, while 0.0 and -0.0 differ.
     */
    public boolean isModified()
    {
        boolean modified = false;
        if (m_savedValue.size() != m_memoryValue.size())
        {
            modified = true;
        } else
        {
            for (int i = 0; i < size(); i++)
            {
                modified = !m_memoryValue.get(i).equals(m_savedValue.get(i));
                if (modified) return modified;
            }
        }
        return modified;
    }

    public void updateStatus()
    {
        super.updateStatus(m_currentUnit, m_fracDigits);
    }

    public void setDefaultValue(Object defaultValue)
    {
        // Only a Double is accepted, even though add() takes any Number. An Integer default, for
        // example, throws GRuntimeException.
        if (!(defaultValue instanceof Double))
            throw new GRuntimeException(GEnvironment.tr("Default value is not instance of Double"));
        m_defaultValue = (Double) defaultValue;
    }

    /**
     * Positions 0 through size, size included, go to the base class, and size + 1 returns the unit
     * menu. For size 3, positions 0–3 go to the base class and 4 is the menu. A null result,
     * including a missing menu, raises the invalid-position exception.
     */
    public GComponent getSubComponent(int position)
            throws GComponentException
    {
        GComponent subcomponent = null;
        if (m_memoryValue == null) launchInvalidPositionException(position);
        else
        {
            if (position >= 0 && position <= m_memoryValue.size())
                    subcomponent = super.getSubComponent(position);
            else if (position == m_memoryValue.size() + 1)
                    subcomponent = m_unitMenu;
            if (subcomponent == null) launchInvalidPositionException(position);
        }
        return subcomponent;
    }
}
