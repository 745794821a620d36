package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GRealField;
import fr.dordemex.genius.lowLevel.GSliderReal;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;
import fr.dordemex.genius.unit.GUnit;
import fr.dordemex.genius.unit.GUnitList;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.jdom.Element;

/**
 * class to create a slider type double
 */
public class GSliderRealWithLabel extends GSliderAbstractWithLabel implements
	GListener, GReadWrite, GClear {

    // -- CONSTANTS ----------------------------------------------------

    private static final String UNIT_STRING = "unit";

    // -- ATTRIBUTES ---------------------------------------------------

    /** the saved value of this gslider */
    private double m_savedValue;
    /** the default value of this gslider */
    private double m_defaultValue;

    /** unit popup list, null when no units are used */
    private GPopupList m_unitPopupList;
    /** list of available units */
    private GUnitList m_unitList;
    /** currently selected unit, null when no units are used */
    private GUnit m_currentUnit;

    // -- CONSTRUCTOR --------------------------------------------------

    /**
     * constructor for this class with no units and default widgetId
     * 
     * @param label
     *            the label of the gslider
     * @param orientation
     *            orientation of the gslider
     * @param minVal
     *            the minimum value of the gslider
     * @param maxVal
     *            the maximum calue of the gslider
     * @param initVal
     *            the initial value of the gslider
     * @param spacing
     *            the spacing of the gslider
     * @param fracDigits
     *            the number of fractional digits of the associated numberfield
     */
    public GSliderRealWithLabel(final String label, final String orientation,
	    final double minVal, final double maxVal, final double initVal,
	    final double spacing, final int fracDigits) {

	this(null, label, orientation, minVal, maxVal, initVal, spacing,
		fracDigits, null);
    }

    /**
     * constructor for this class with units and default widgetId
     * 
     * @param label
     *            the label of the gslider
     * @param orientation
     *            orientation of the gslider
     * @param minVal
     *            the minimum value of the gslider
     * @param maxVal
     *            the maximum calue of the gslider
     * @param initVal
     *            the initial value of the gslider
     * @param spacing
     *            the spacing of the gslider
     * @param fracDigits
     *            the number of fractional digits of the associated numberfield
     * @param units
     *            a table of used units for the associated numberfield
     */
    public GSliderRealWithLabel(final String label, final String orientation,
	    final double minVal, final double maxVal, final double initVal,
	    final double spacing, final int fracDigits, final GUnit[] units) {

	this(null, label, orientation, minVal, maxVal, initVal, spacing,
		fracDigits, units);
    }

    /**
     * constructor for this class with no units and specific widgetId
     * 
     * @param widgetId
     *            the widgetId of the gslider
     * @param label
     *            the label of the gslider
     * @param orientation
     *            orientation of the gslider
     * @param minVal
     *            the minimum value of the gslider
     * @param maxVal
     *            the maximum calue of the gslider
     * @param initVal
     *            the initial value of the gslider
     * @param spacing
     *            the spacing of the gslider
     * @param fracDigits
     *            the number of fractional digits of the associated numberfield
     */
    public GSliderRealWithLabel(final String widgetId, final String label,
	    final String orientation, final double minVal, final double maxVal,
	    final double initVal, final double spacing, final int fracDigits) {

	this(widgetId, label, orientation, minVal, maxVal, initVal, spacing,
		fracDigits, null);
    }

    /**
     * constructor for this class with units and specific widgetId
     * 
     * @param widgetId
     *            the widgetId of the gslider
     * @param label
     *            the label of the gslider
     * @param orientation
     *            orientation of the gslider
     * @param minVal
     *            the minimum value of the gslider
     * @param maxVal
     *            the maximum calue of the gslider
     * @param initVal
     *            the initial value of the gslider
     * @param spacing
     *            the spacing of the gslider
     * @param fracDigits
     *            the number of fractional digits of the associated numberfield
     * @param units
     *            a table of used units for the associated numberfield
     */
    public GSliderRealWithLabel(final String widgetId, final String label,
	    final String orientation, final double minVal, final double maxVal,
	    final double initVal, final double spacing, final int fracDigits,
	    final GUnit[] units) {
	// The slider holds values in memory unit over [minVal, maxVal]; the entry shows them in the
	// current unit.
	super(widgetId, label, new GSliderReal(orientation, minVal, maxVal,
		initVal, spacing, fracDigits), new GRealField(initVal));

	// Handle units
	m_unitList = new GUnitList(units);

	// This field has the same name as the base class one; setUnitPoupList below hands the same
	// popup to the base class for layout and positions.
	m_unitPopupList = null;
	m_currentUnit = null;

	// With no units, no popup is made and m_currentUnit stays null, which turns off every
	// conversion below.
	if (!m_unitList.isEmpty()) {
	    m_unitPopupList = new GPopupList(composeWidgetId("units"), 0,
		    m_unitList.getMenuItems(composeWidgetId("unitMenu_")));
	    m_unitPopupList.getGHyperlinkLabel().setConstraint(null);
	    // The first unit is the initial display unit and also the unit used when writing to file.
	    m_currentUnit = units[0];
	    getSetValueEntry().setValue(m_currentUnit.convertFromMemory(initVal));

	    setGUnitInConfigFile(units[0]);
	    setUnitPoupList(m_unitPopupList);
	}

	// Sets the field number format
	try {
	    setFracDigits(fracDigits);
	} catch (GEntryRealException e) {
	    // Wrapped as unchecked because the constructor declares no checked exceptions.
	    throw new GRuntimeException(e);
	}

	// Sets the default and saved values
	setSavedValue(initVal);
	// Default value could be set later
	setDefaultValue(initVal);
    }

    // -- METHODS ------------------------------------------------------

    /**
     * gets the value
     * 
     * @return the current value of the slider field
     */
    public double getValue() {
	return getGSlider().getValue().doubleValue();
    }

    /**
     * sets the value
     * 
     * @param value
     *            the value you want to set
     */
    public void setValue(final double value) {
	// Only the entry shows the value in the current unit; the slider always gets the memory value.
	getGSlider().setValue(value);

	double entryValue = value;

	// If units are set, the value is converted
	if (m_currentUnit != null) {
	    entryValue = m_currentUnit.convertFromMemory(value);
	}

	getSetValueEntry().setValue(entryValue);
	if (GEnvironment.getWriteLogDataModififiedEvent()) {
	    GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, getWidgetId(),
		    GEnvironment.trf("Value changed to: %f", value));
	}
	// Status and indicator are refreshed on every set, including a set to the same value.
	updateStatus();
	updateIsModifiedIndicator();
    }

    /**
     * sets the default value of this GSlider
     * 
     * @param memoryValue
     *            the default value of this GSlider
     */
    public void setDefaultValue(final double memoryValue) {
	m_defaultValue = memoryValue;
    }

    /**
     * sets the saved value attribute of this GSlider
     * 
     * @param memoryValue
     *            the saved value of this GSlider
     */
    public void setSavedValue(final double memoryValue) {
	m_savedValue = memoryValue;
    }

    /**
     * gets the saved value attribute for this GSlider
     * 
     * @return the saved value of his gslider
     */
    public double getSavedValue() {
	return m_savedValue;
    }

    /**
     * sets the frac digits of the associated GSliderReal and GRealField
     * 
     * @param fracDigits
     *            the new number of frac digits
     * @throws GEntryRealException
     *             may throw an exception if the new frac digits set is valid
     */
    public void setFracDigits(final int fracDigits) throws GEntryRealException {

	((GRealField) getSetValueEntry()).setFracDigits(fracDigits);
	((GSliderReal) getGSlider()).setFracDigits(fracDigits);
    }

    /**
     * returns the frac digits of the associated GSliderReal
     * 
     * @return the frac digits of the associated GSliderReal
     */
    public int getFracDigits() {
	return ((GSliderReal) getGSlider()).getFracDigits();
    }

    /**
     * formats a value with the slider number format
     * 
     * @param value
     *            the value to format
     * @return the formatted value
     */
    public String getFormattedValue(final Number value) {
	return ((GSliderReal) getGSlider()).getFormattedValue(value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.dordemex.genius.main.GListener#before(fr.dordemex.genius.main.GEvent)
     */
    @Override
    public void before(final GEvent e) throws GException {
    }

    /**
     * manages the events realised by the GSlider, it can be slider or number
     * field events
     * 
     * @param e
     *            the event to manage
     * @exception GException
     */
    @Override
    public void after(final GEvent e) throws GException,
	    GFileManipulatorException {

	// Copy/paste events on the label are consumed here and skip value handling.
	boolean eventHandled = handleCopyPasteEvent(getGLabelWithIndicator(), e);

	if (!eventHandled) {

	    // If the event is from numberfield
	    if (e.contains(getSetValueEntry())) {

		double value = getSetValueEntry().getValue()
			.doubleValue();

		// If units are set, we need to convert the value
		if (m_currentUnit != null) {
		    // The entry value is in the displayed unit; it is converted first so the bounds are
		    // compared in memory unit.
		    value = convertValueWithUnit(value);
		}

		// If value is less to the min values
		if (value < getGSlider().getMinVal().doubleValue()) {
		    // Out-of-range entries are clamped, not rejected: with bounds 0 to 10, typing 12 sets
		    // 10 and the entry is rewritten to 10.
		    value = getGSlider().getMinVal().doubleValue();
		}
		// If value is greater to the max values
		if (value > getGSlider().getMaxVal().doubleValue()) {
		    value = getGSlider().getMaxVal().doubleValue();
		}

		// The value is then set
		setValue(value);
	    }
	    // If the event is from a unit popup
	    else if (e.contains(m_unitPopupList)) {

		// Changes only the display unit; the memory value stays the same.
		updateUnit(e);
	    } else {
		// If it's slider event, we set the value again
		double value = getValue();
		// Setting the slider's own value again copies it to the entry and refreshes status,
		// logging and indicator.
		setValue(value);
	    }
	}
    }

    /**
     * converts a value typed in the entry field to memory unit, using the unit
     * string typed in the field
     * 
     * @param value
     *            the value typed in the field
     * @return the value in memory unit, or the current value if the units are
     *         incompatible
     */
    private double convertValueWithUnit(double value) {
	double newValue;
	// We need to get the current string in unit field
	String newUnitString = getSetValueEntry().getUnitString();

	// When the field holds no unit text, the number is taken in the current unit.
	if (newUnitString == null) {
	    newValue = m_currentUnit.convertToMemory(value);
	} else {

	    // If the string given correspond to a unit in the unit list, we
	    // retrieve it
	    if (m_unitList.containsByName(newUnitString)) {
		// A listed unit converts the number but does not change m_currentUnit or the popup
		// selection.
		newValue = m_unitList.getByName(newUnitString).convertToMemory(
			value);

	    } else {

		// Otherwise, we made an instance of the current unit to have
		// acces to isCompatible methods
		Class<?> unitClass = m_currentUnit.getClass();
		// Other text is parsed by the String constructor of the current unit's class, so only
		// units of that kind can match. Any reflection failure leaves localUnit null.
		GUnit localUnit = null;
		try {
		    localUnit = (GUnit) unitClass.getConstructor(String.class)
			    .newInstance(newUnitString);
		} catch (InstantiationException ex) {
		    value = getValue();
		} catch (IllegalAccessException ex) {
		    value = getValue();
		} catch (IllegalArgumentException ex) {
		    value = getValue();
		} catch (InvocationTargetException ex) {
		    value = getValue();
		} catch (NoSuchMethodException ex) {
		    value = getValue();
		} catch (SecurityException ex) {
		    value = getValue();
		}

		if (localUnit != null && localUnit.isCompatible(m_currentUnit)) {
		    newValue = localUnit.convertToMemory(value);
		} else {
		    // An unknown or incompatible unit keeps the current slider value, and an error is
		    // logged when validity logging is on.
		    newValue = getValue();
		    if (GEnvironment.getWriteLogDataValidityEvent()) {
			GEnvironment
				.getGLog()
				.writeLogError(
					GLogger.Type.USER,
					getWidgetId(),
					GEnvironment
						.trf("Incompatible units: %s and %s [%s].",
							newUnitString,
							m_currentUnit.getName(),
							m_currentUnit
								.getCompactedName()),
					true);
		    }
		}
	    }
	}
	return newValue;
    }

    /**
     * handles a selection in the unit popup list
     * 
     * @param e
     *            the unit popup event
     */
    private void updateUnit(final GEvent e) {

	e.setEntryType(false);

	// If the selected unit changed
	if (m_currentUnit != m_unitList.get(m_unitPopupList.getValue())) {
	    m_currentUnit = m_unitList.get(m_unitPopupList.getValue());
	    // Refresh the displayed value with the new unit
	    setValue(getValue());
	}
    }

    /**
     * reads the value of the data
     * 
     * @exception GException
     */
    @Override
    public void read() throws GException {

	// The default value is passed formatted with the slider's fraction digits.
	Element read = GFileManipulation.findElement(getElement(),
		GComponent.ItemType.Real, "name", getNameInConfigFile(),
		getFormattedValue(m_defaultValue));

	String textValue = read.getText();

	// A null text is an error rather than a fall back to the default.
	if (textValue == null) {
	    throw new GException("Empty value in XML");
	}

	// Avoid localized number string
	double value;
	try {
	    // Double.valueOf always expects '.' as the decimal separator, so a file reads the same
	    // under any locale; "1,5" throws and is wrapped.
	    value = Double.valueOf(textValue);
	} catch (final NumberFormatException e) {
	    throw new GException(e);
	}

	// If the unit list is set
	if (!m_unitList.isEmpty()) {

	    // We retrieve the unit attribute
	    String unitString = read.getAttributeValue(UNIT_STRING);

	    // If attribute is null
	    if (unitString == null) {
		// First item is the default unit
		m_unitPopupList.setValue(0);
		// Without a unit attribute the number is used as is, and the display unit resets to the
		// first one.
		m_currentUnit = m_unitList.get(0);
	    } else {
		// We convert the value
		value = convertToMemory(value, unitString);
	    }
	}
	// If value is less than min value
	if (value < getGSlider().getMinVal().doubleValue()) {
	    value = getGSlider().getMinVal().doubleValue();
	}
	// If value is greater than max value
	if (value > getGSlider().getMaxVal().doubleValue()) {
	    value = getGSlider().getMaxVal().doubleValue();
	}

	if (getOperationSaveValue()) {
	    // The saved value is updated before setValue, so the modified indicator compares against
	    // the value just loaded.
	    setSavedValue(value);
	}

	setValue(value);
    }

    /**
     * converts a value read with the given unit to memory unit
     * 
     * @param value
     *            the value to convert
     * @param unitString
     *            the name of the unit of the value
     * @return the value in memory unit
     * @throws GException
     *             if the unit cannot be created or is incompatible
     */
    private double convertToMemory(double value, final String unitString)
	    throws GException {
	double newValue = value;
	// If the string given correspond to a unit in the unit list
	if (m_unitList.containsByName(unitString)) {
	    // A listed unit also becomes the display unit, so the entry shows the value as written in
	    // the file.
	    m_unitPopupList.setValue(m_unitList.indexOfByName(unitString));
	    m_currentUnit = m_unitList.getByName(unitString);
	    newValue = m_currentUnit.convertToMemory(value);
	} else {
	    // Otherwise the name is tried as a unit of the current unit's class. Here any failure or
	    // incompatible unit aborts the read with a GException, where typed input falls back to the
	    // current value.
	    Class<?> unitClass = m_currentUnit.getClass();
	    GUnit localUnit = null;
	    try {
		localUnit = (GUnit) unitClass.getConstructor(String.class)
			.newInstance(unitString);
	    } catch (final InstantiationException e) {
		throw new GException(e);
	    } catch (final IllegalAccessException e) {
		throw new GException(e);
	    } catch (final IllegalArgumentException e) {
		throw new GException(e);
	    } catch (final InvocationTargetException e) {
		throw new GException(e);
	    } catch (final NoSuchMethodException e) {
		throw new GException(e);
	    } catch (final SecurityException e) {
		throw new GException(e);
	    }

	    if (localUnit.isCompatible(m_currentUnit)) {
		newValue = localUnit.convertToMemory(value);
	    } else {
		throw new GException(GEnvironment.trf(
			"Incompatible units %s and %s.", unitString,
			m_currentUnit.getName()));
	    }
	}
	return newValue;
    }

    /**
     * writes the value of the data
     * 
     * @exception GException
     */
    @Override
    public void write() throws GException {

	HashMap<String, String> attString = null;

	// We need memory value of the current value
	double value = getGSlider().getValue().doubleValue();

	if (getOperationSaveValue()) {
	    // The saved value stays in memory unit, matching isModified, which compares with
	    // getValue().
	    setSavedValue(value);
	}

	if (!m_unitList.isEmpty()) {
	    attString = new HashMap<String, String>();
	    // The file gets the config-file unit and its name, which may differ from the unit on
	    // display.
	    attString.put(UNIT_STRING, getGUnitInConfigFile().getName());

	    value = getGUnitInConfigFile().convertFromMemory(value);

	}
	writeConfigItem(GComponent.ItemType.Real, getFormattedValue(value), attString);
	updateIsModifiedIndicator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.dordemex.genius.main.GComponent#isModified()
     */
    @Override
    public boolean isModified() {
	// Exact double comparison: any difference from the saved value counts as modified.
	return m_savedValue != getValue();
    }

    /**
     * clears the current value by set the value to the default value
     * 
     * @exception GException
     */
    @Override
    public void clear() throws GException {

	// Clearing goes through setValue, so it logs and updates status and indicator like user input.
	setValue(m_defaultValue);
    }

    /**
     * Update the is modified indicator visibility depending on modified status
     */
    @Override
    protected void updateIsModifiedIndicator() {

	getGLabelWithIndicator().setIndicatorVisible(
		getDisplayIsModifiedIndicator());
    }
}
