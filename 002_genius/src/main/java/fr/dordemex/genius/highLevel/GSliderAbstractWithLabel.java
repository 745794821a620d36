package fr.dordemex.genius.highLevel;

import javax.swing.SwingConstants;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GIntervalException;
import fr.dordemex.genius.interval.GIntervalAbstract;
import fr.dordemex.genius.interval.GIntervalList;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GNumberFieldAbstract;
import fr.dordemex.genius.lowLevel.GSliderAbstract;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;

/**
 * class to create a slider abstraction
 */
public class GSliderAbstractWithLabel extends GContainer implements GDisplay {

    // -- ATTRIBUTES ---------------------------------------------------

    /** label of the interface */
    private final GLabelWithIndicator m_label;
    /** value entry field of the interface */
    private final GNumberFieldAbstract m_setValueEntry;
    /** slider of the interface */
    private final GSliderAbstract m_slider;
    /** the GIntervalList of this object */
    private final GIntervalList m_intervalList = new GIntervalList();

    /** optional unit popup list, null when no units are used */
    private GPopupList m_unitPopupList;

    // -- CONSTRUCTOR --------------------------------------------------

    /**
     * constructor for this class with default widgetId
     * 
     * @param label
     *            the label of the GSlider
     * @param slider
     *            slider of the gslider
     * @param setValueEntry
     *            set value entry of the gslider
     */
    public GSliderAbstractWithLabel(final String label,
	    final GSliderAbstract slider, final GNumberFieldAbstract setValueEntry) {

	// The container id is passed on as null, so the other constructor builds child ids from
	// whatever getWidgetId() returns.
	this(null, label, slider, setValueEntry);
    }

    /**
     * constructor for this class with specific widgetId
     * 
     * @param widgetId
     *            the widgetId of the gslider
     * @param label
     *            the label of the GSlider
     * @param slider
     *            slider of the gslider
     * @param setValueEntry
     *            set value entry of the gslider
     */
    public GSliderAbstractWithLabel(final String widgetId, final String label,
	    final GSliderAbstract slider, final GNumberFieldAbstract setValueEntry) {

	// super(widgetId) must run first so that getWidgetId() returns the container id every child id
	// is built from. For example, container "w" gives "w.label", "w.slider" and "w.setValueEntry".
	super(widgetId);
	m_label = new GLabelWithIndicator(getWidgetId() + ".label", label);
	setNameAndCommentInConfigFile(label);

	m_label.setConstraint(new GConstraint(GConstraint.newline()));

	m_slider = slider;
	m_slider.setWidgetId(getWidgetId() + ".slider");
	m_setValueEntry = setValueEntry;
	m_setValueEntry.setWidgetId(getWidgetId() + ".setValueEntry");

	// Stays null unless a subclass hands in a popup through setUnitPoupList; getSubComponent and
	// generic branch on it.
	m_unitPopupList = null;

	// With a horizontal slider the entry keeps no constraint of its own; with a vertical one it
	// gets a newline constraint.
	if (m_slider.getJSlider().getOrientation() == SwingConstants.HORIZONTAL) {
	    m_setValueEntry.setConstraint(null);
	} else {
	    m_setValueEntry.setConstraint(new GConstraint(GConstraint.newline()));
	}

	// Runs last, once every child exists with its final id; it is keyed on the runtime class, so
	// each subclass gets its own constraints.
	activateConstraintsByType(getClass());
    }

    /**
     * Registers the unit popup so that layout and position numbering include it; it is expected
     * from a subclass constructor, before display.
     */
    protected void setUnitPoupList(final GPopupList unitPopupList) {
	m_unitPopupList = unitPopupList;
    }

    // -- METHODS ------------------------------------------------------

    /**
     * gets the GComponent of the specified position
     * 
     * @param position
     *            position of the GComponent you want
     * @return the wanted GComponent
     * @throws GComponentException
     *             throws an exception if the position in parameters is not
     *             recognized by the GSlider
     */
    @Override
    public GComponent getSubComponent(final int position)
	    throws GComponentException {
	// Positions follow the order generic() puts the children in: 0 label, 1 entry, then either the
	// slider at 2, or the unit popup at 2 and the slider at 3. Any other position goes to
	// launchInvalidPositionException, and null is returned if that call comes back.
	GComponent subcomponent = null;

	switch (position) {
	case 0:
	    subcomponent = m_label;
	    break;

	case 1:
	    subcomponent = m_setValueEntry;
	    break;

	case 2:
	    if (m_unitPopupList == null) {
		subcomponent = m_slider;
	    } else {
		subcomponent = m_unitPopupList;
	    }
	    break;

	case 3:
	    if (m_unitPopupList == null) {
		launchInvalidPositionException(position);
	    } else {
		subcomponent = m_slider;
	    }
	    break;

	default:
	    launchInvalidPositionException(position);
	    break;
	}

	return subcomponent;
    }

    /**
     * prints components of the GSlider
     * 
     * @throws GException
     *             if one of the components of the container isn't known
     */
    @Override
    public void generic() throws GException {
	// The put order must match the position numbering in getSubComponent.
	put(m_label);
	put(m_setValueEntry);

	if (m_unitPopupList != null) {
	    put(m_unitPopupList);
	}

	put(m_slider);
    }

    /**
     * displays the GSlider
     * 
     * @throws GException
     *             may throw all exception needed by GContainer
     * 
     * @see fr.dordemex.genius.main.GDisplay#display()
     */
    @Override
    public void display() throws GException {
	generic();
    }

    /**
     * gets the current value of the slider
     * 
     * @return the current slider value
     */
    protected Number getNumber() {
	return m_slider.getValue();
    }

    /**
     * gets the GSlider of this object
     * 
     * @return the GSlider of this object
     */
    public GSliderAbstract getGSlider() {
	return m_slider;
    }

    public GNumberFieldAbstract getSetValueEntry() {
	return m_setValueEntry;
    }

    public GLabelWithIndicator getGLabelWithIndicator() {
	return m_label;
    }

    /**
     * returns if the numberfield is enabled
     * 
     * @return true if the numberfield is enabled, false if it isn't
     */
    @Override
    public boolean isEnabled() {
	// The enabled state is read from the label only; setEnabled keeps label, entry and slider in
	// step.
	return m_label.isEnabled();
    }

    /**
     * sets the state of the numberfield if it's enabled or not
     * 
     * @param enabled
     *            true if you want the numberfield to be enabled, else false
     */
    @Override
    public void setEnabled(final boolean enabled) {
	m_label.setEnabled(enabled);
	m_setValueEntry.setEnabled(enabled);
	m_slider.setEnabled(enabled);
    }

    // -- Intervals methods --

    /**
     * add a GInterval to the GSlider
     * 
     * @param interval
     *            the GInterval you want to add
     * @throws GIntervalException
     */
    public void addGInterval(final GIntervalAbstract interval)
	    throws GIntervalException {
	m_intervalList.add(interval);
	// Status is recomputed at once, so label status and tooltip follow the new interval set.
	updateStatus();
    }

    /**
     * updates a GInterval of the GSlider
     * 
     * @param oldInterval
     *            the GInterval to be replaced
     * @param newInterval
     *            the new GInterval you want
     * @throws GIntervalException
     *             if the new interval is incompatible with previous
     */
    public void updateGInterval(final GIntervalAbstract oldInterval,
	    final GIntervalAbstract newInterval) throws GIntervalException {
	m_intervalList.update(oldInterval, newInterval);
	updateStatus();
    }

    /**
     * removes a GInterval from the GSlider
     * 
     * @param interval
     *            the GInterval you wanna remove
     */
    public void removeGInterval(final GIntervalAbstract interval) {
	m_intervalList.remove(interval);
	updateStatus();
    }

    /**
     * updates the satus of the GSlider
     */
    public void updateStatus() {
	// Tests the slider value, not the text in the entry.
	GIntervalAbstract.GStatus newStatus = m_intervalList
		.testRange(getNumber());
	boolean writeValidityLogEvents = GEnvironment
		.getWriteLogDataValidityEvent();

	// Nothing is set, logged or re-tooltipped unless the status changed, so repeated sets inside
	// the same range log at most once.
	if (newStatus != getStatus()) {
	    setStatus(newStatus);
	    m_label.setStatus(newStatus);
	    String newToolTip = null;
	    switch (getStatus()) {
	    case OK:
		newToolTip = GEnvironment.getOkTooltipMessage(m_intervalList
			.getMessage());
		break;
	    case WARN:
		newToolTip = GEnvironment.getWarningTooltipMessage(m_intervalList
			.getMessage());
		if (writeValidityLogEvents) {
		    GEnvironment.getGLog().writeLogWarn(GLogger.Type.OPER,
			    getWidgetId(),
			    GEnvironment.tr("Value in warning range."));
		}
		break;
	    case ERROR:
		newToolTip = GEnvironment.getErrorTooltipMessage(m_intervalList
			.getMessage());
		if (writeValidityLogEvents) {
		    GEnvironment.getGLog()
			    .writeLogError(GLogger.Type.OPER, getWidgetId(),
				    GEnvironment.tr("Value out of bonds."));
		}
		break;
	    // Any other status leaves newToolTip null, which clears the slider tooltip.
	    default:
	    }
	    m_slider.getJSlider().setToolTipText(newToolTip);
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.dordemex.genius.main.GComponent#isModified()
     */
    @Override
    public boolean isModified() {
	// Subclasses that keep a saved value replace this with their own comparison.
	return m_slider.isModified();
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.dordemex.genius.main.GComponent#setToolTipText(java.lang.String)
     */
    @Override
    public void setToolTipText(final String text) {
	m_label.setToolTipText(text);
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.dordemex.genius.main.GComponent#attachCopyPasteMenu(java.lang.String ,
     * fr.dordemex.genius.main.GComponent.CopyPasteOperation)
     */
    @Override
    public void attachCopyPasteMenu(final String label,
	    final GComponent.CopyPasteOperation... operationList) {
	m_label.attachCopyPasteMenu(label, operationList);
    }

    @Override
    public GComponent.CopyPasteOperation isCopyPasteEvent(final GEvent event) {
	return m_label.isCopyPasteEvent(event);
    }

    @Override
    public void setStringConstraint(final String constraints) {
	// Expects at least two parts split by one or more '|', so "a||b" gives label "a" and slider
	// "b". Parts after the second are ignored. Since split drops trailing empty strings, "a" or
	// "a|" leaves no constraint[1] and throws ArrayIndexOutOfBoundsException.
	String[] constraint = constraints.split("\\|+");
	m_label.setStringConstraint(constraint[0]);
	m_slider.setStringConstraint(constraint[1]);
    }
}
