package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GIntField;
import fr.dordemex.genius.lowLevel.GSlider;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;

import org.jdom.Element;

/**
 * class to create a slider with a limited set of intergers, the value is
 * represented as an integer
 */
public class GSliderWithLabel extends GSliderAbstractWithLabel implements
	GListener, GReadWrite, GClear {

    // -- ATTRIBUTES ---------------------------------------------------

    /** the saved value of this gslider */
    private int m_savedValue;
    /** the default value of this gslider */
    private int m_defaultValue;

    // -- CONSTRUCTOR --------------------------------------------------

    /**
     * constructor for this class with default widgetId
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
     */
    public GSliderWithLabel(final String label, final String orientation,
	    final int minVal, final int maxVal, final int initVal,
	    final int spacing) {

	this(null, label, orientation, minVal, maxVal, initVal, spacing);
    }

    /**
     * constructor for this class with specific widgetId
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
     */
    public GSliderWithLabel(final String widgetId, final String label,
	    final String orientation, final int minVal, final int maxVal,
	    final int initVal, final int spacing) {

	// No units here: slider and entry hold the same int value.
	super(widgetId, label, new GSlider(orientation, minVal, maxVal, initVal,
		spacing), new GIntField(initVal));

	// Sets the default and saved value
	setSavedValue(initVal);
	// Default value could be modified

	setDefaultValue(initVal);
    }

    // -- METHODS ------------------------------------------------------

    /**
     * gets the value
     * 
     * @return the current value of the slider field
     */
    public int getValue() {
	return getGSlider().getValue().intValue();
    }

    /**
     * sets the value
     * 
     * @param value
     *            the value you want to set
     */
    public void setValue(final int value) {
	// Slider and entry get the same value so the two stay in sync.
	getGSlider().setValue(value);
	getSetValueEntry().setValue(value);
	if (GEnvironment.getWriteLogDataModififiedEvent()) {
	    GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, getWidgetId(),
		    GEnvironment.trf("Value changed to : %d", value));
	}
	updateStatus();
	updateIsModifiedIndicator();
    }

    /**
     * sets the default value of this GSlider
     * 
     * @param memoryValue
     *            the default value of this GSlider
     */
    public void setDefaultValue(final int memoryValue) {
	m_defaultValue = memoryValue;
    }

    /**
     * sets the saved value attribute of this GSlider
     * 
     * @param memoryValue
     *            the saved value of this GSlider
     */
    public void setSavedValue(final int memoryValue) {
	m_savedValue = memoryValue;
    }

    /**
     * gets the saved value attribute for this GSlider
     * 
     * @return the saved value of his gslider
     */
    public int getSavedValue() {
	return m_savedValue;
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

	boolean eventHandled = handleCopyPasteEvent(getGLabelWithIndicator(), e);

	if (!eventHandled) {

	    int value;

	    // If the event is from numberfield
	    if (e.contains(getSetValueEntry())) {

		// A fractional Number from the entry is truncated by intValue().
		value = getSetValueEntry().getValue().intValue();

		// If value is less to the min values
		if (value < getGSlider().getMinVal().intValue()) {
		    // Out-of-range entries are clamped, not rejected: with bounds 0 to 100, typing -5 sets
		    // 0.
		    value = getGSlider().getMinVal().intValue();
		}
		// If value is greater to the max values
		if (value > getGSlider().getMaxVal().intValue()) {
		    value = getGSlider().getMaxVal().intValue();
		}

		// The value is then set
		setValue(value);
	    }

	    // If it's slider event, we set the value again
	    else {
		value = getValue();
		// Setting the slider's own value again copies it to the entry and refreshes status and
		// indicator.
		setValue(value);
	    }
	}
    }

    /**
     * reads the value of the data
     * 
     * @exception GException
     */
    @Override
    public void read() throws GException {

	// The default value is passed as a plain base-10 string.
	final Element read = GFileManipulation.findElement(getElement(),
		GComponent.ItemType.Integer, "name", getNameInConfigFile(),
		Integer.toString(m_defaultValue));

	try {
	    // Integer.parseInt rejects text such as "1.5" or an empty string; that is rethrown as a
	    // GException.
	    int value = Integer.parseInt(read.getText());

	    if (getOperationSaveValue()) {
		// The saved value is updated before setValue, so the modified indicator compares against
		// the value just loaded.
		setSavedValue(value);
	    }

	    setValue(value);
	} catch (final NumberFormatException e) {
	    throw new GException(e);
	}
    }

    /**
     * writes the value of the data
     * 
     * @exception GException
     */
    @Override
    public void write() throws GException {

	// Written straight from the slider in base 10; the saved value is updated after writing, and
	// only when the operation saves values.
	writeConfigItem(GComponent.ItemType.Integer, Integer.toString(getGSlider()
		.getValue().intValue()), null);
	if (getOperationSaveValue()) {
	    setSavedValue(getValue());
	}

	updateIsModifiedIndicator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.dordemex.genius.main.GComponent#isModified()
     */
    @Override
    public boolean isModified() {
	// Any difference from the saved value counts as modified.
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
