/*
 * Provides a one-line text entry made of a label with a modified indicator and a text field. The
 * value lives in the text field. A saved copy is compared with it to decide whether the indicator
 * shows, and a list of intervals decides the entry's status, which is shown on the label and as a
 * tooltip. read and write exchange the value with a String item in the config element. after()
 * refreshes the status and indicator after each event that the label's copy/paste handling did not
 * take.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;
import fr.dordemex.genius.exception.GIntervalException;
import fr.dordemex.genius.interval.GIntervalAbstract;
import fr.dordemex.genius.interval.GIntervalEmptyString;
import fr.dordemex.genius.interval.GIntervalList;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GTextField;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;

import org.jdom.Element;

public class GEntryString extends GContainer 
        implements GDisplay, GReadWrite, GListener, GClear
{
    /**
     * Suffixes appended to the entry's widget id to give the child ids, so an id "x" gives
     * "x.label" and "x.textField". A null id becomes "null.label" through string concatenation.
     */
    private static final String TEXT_FIELD_ID_STRING = ".textField";
    private static final String LABEL_ID_STRING = ".label";
    
    /**
     * Wraps the interval message in html tags so Swing renders the tooltip as HTML.
     */
    private static final String TOOLTIP_PATTERN = "<html>%s</html>";

    private final GLabelWithIndicator   m_label;

    private final GTextField      m_textField;

    private final GIntervalList m_intervalList;

    private String              m_defaultValue;

    private String              m_savedValue;

    public GEntryString(String title, String defaultString)
    {
        this(null, title, defaultString);
    }

    /**
     * The default string is the starting text, the value used by clear(), the default passed to
     * read, and the first saved value, so a new entry does not count as modified.
     */
    public GEntryString(String widgetId, String title, String defaultString)
    {
        super(widgetId);

        m_label = new GLabelWithIndicator(widgetId + LABEL_ID_STRING, title);
        setNameAndCommentInConfigFile(title);
        m_label.setConstraint(new GConstraint(GConstraint.newline()));

        m_textField = new GTextField(widgetId + TEXT_FIELD_ID_STRING, 
                defaultString);
        m_textField.setConstraint(null);

        m_intervalList = new GIntervalList();

        m_defaultValue = defaultString;
        m_savedValue = defaultString;

        activateConstraintsByType(getClass());
    }

    /**
     * Position 0 is the label and position 1 is the text field. Any other position raises the
     * invalid-position exception.
     */
    public GComponent getSubComponent(int position)
            throws GComponentException
    {
        GComponent subcomponent = null;
        switch (position)
        {
            case 0:
                subcomponent = m_label;
                break;
            case 1:
                subcomponent = m_textField;
                break;
            default:
                launchInvalidPositionException(position);
        }
        return subcomponent;
    }

    public void setWidgetId(String widgetId)
    {
        // The child ids are rebuilt from the new id with the same suffixes as in the constructor.
        m_label.setWidgetId(widgetId + LABEL_ID_STRING);
        m_textField.setWidgetId(widgetId + TEXT_FIELD_ID_STRING);
        super.setWidgetId(widgetId);
    }

    public void generic() throws GException
    {
        // Places the label before the text field.
        put(m_label);
        put(m_textField);
    }

    public void display() throws GException
    {
        generic();
    }

    public boolean isEnabled()
    {
        // Enabled state is read from the label alone. setEnabled keeps the label and text field in
        // step.
        return m_label.isEnabled();
    }

    public void setEnabled(boolean state)
    {
        m_label.setEnabled(state);
        m_textField.setEnabled(state);
    }

    public String getValue()
    {
        return m_textField.getText();
    }

    /**
     * Sets the text, then re-tests the intervals and refreshes the modified indicator against the
     * current saved value.
     */
    public void setValue(String value)
    {
        m_textField.setText(value);
        if (GEnvironment.getWriteLogDataModififiedEvent())
        {
            GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, 
                    getWidgetId(), GEnvironment.trf(
                            "Value changed to: %s", value));
        }
        updateStatus();
        updateIsModifiedIndicator();
    }

    public void setSavedValue(String value)
    {
        m_savedValue = value;
        updateIsModifiedIndicator();
    }

    /**
     * Passes m_defaultValue to findElement as the fallback argument. The saved value is set before
     * setValue so that the indicator update inside setValue already compares against the new saved
     * value.
     */
    public void read() throws GException
    {
        Element read =
                GFileManipulation.findElement(getElement(), ItemType.String,
                        "name", getNameInConfigFile(), m_defaultValue);
        String value = read.getText();
        if (getOperationSaveValue()) setSavedValue(value);
        setValue(value);
    }

    public void write() throws GException
    {

        // Writes the field's current text. When the operation saves values, the saved copy becomes
        // that text, which clears the modified state.
        writeConfigItem(ItemType.String, getValue(), null);
        if (getOperationSaveValue()) setSavedValue(getValue());
        updateIsModifiedIndicator();
    }

    public void addGIntervalEmptyString(GIntervalEmptyString interval)
        throws GIntervalException
    {
        
        m_intervalList.add(interval);
        updateStatus();
    }

    /**
     * Acts only when the status changes, so tooltips and log lines appear on transitions only. Any
     * status other than WARN or ERROR clears the tooltip to null.
     */
    public void updateStatus()
    {
        GIntervalAbstract.GStatus newStatus = m_intervalList.testRange(getValue());
        boolean writeValidityLogEvents = 
            GEnvironment.getWriteLogDataValidityEvent();
        if (newStatus != getStatus())
        {
            setStatus(newStatus);
            m_label.setStatus(newStatus);
            String newToolTip = null;
            switch (getStatus())
            {
                case WARN:
                    newToolTip = String.format(TOOLTIP_PATTERN, 
                            m_intervalList.getMessage());
                    break;
                case ERROR:
                    newToolTip = String.format(TOOLTIP_PATTERN, 
                            m_intervalList.getMessage());
                    if (writeValidityLogEvents)
                    {
                        // The log text is fixed, whatever message the interval list reports.
                        GEnvironment.getGLog().writeLogError(GLogger.Type.OPER, 
                                getWidgetId(), GEnvironment.tr("Input cannot be null."));
                    }
                    break;
                default:
                    break;
            }
            m_textField.getJTextField().setToolTipText(newToolTip);
        }
    }

    /**
     * Null and the empty string count as the same value. Saved null with value "" is not modified,
     * while saved "a" with value "" is. Two non-empty strings are compared with equals.
     */
    public boolean isModified()
    {
        boolean modified = false;
        boolean savedValueEmpty = m_savedValue == null || m_savedValue.isEmpty();
        boolean valueEmpty = getValue() == null || getValue().isEmpty();
        if (savedValueEmpty || valueEmpty)
            modified = savedValueEmpty != valueEmpty;
        else modified = !getValue().equals(m_savedValue);
        return modified;
    }

    public void before(GEvent evt) throws GException
    {
    }

    public void after(GEvent evt) throws GException, GFileManipulatorException
    {
        // handleCopyPasteEvent returns true when the event was a copy/paste operation on the
        // label. Only other events refresh the status and indicator.
        boolean isDone = handleCopyPasteEvent(m_label, evt);
        if (!isDone)
        {            
            updateStatus();
            updateIsModifiedIndicator();
        }
    } 

    public GLabelWithIndicator getGLabelWithIndicator()
    {
        return m_label;
    }

    public void attachCopyPasteMenu(String componentType, 
            CopyPasteOperation... operationList)
    {
        m_label.attachCopyPasteMenu(componentType, operationList);
    } 

    public GComponent.CopyPasteOperation isCopyPasteEvent(GEvent event)
    {
        return m_label.isCopyPasteEvent(event);
    }
    
    public GTextField getGTextField()
    {
        return m_textField;
    }
    
    protected void updateIsModifiedIndicator()
    {
        m_label.setIndicatorVisible(getDisplayIsModifiedIndicator());
    }

    public void clear() throws GException
    {
        setValue(m_defaultValue);
    }

    public void setDefaultValue(String newDefaultValue)
    {
        m_defaultValue = newDefaultValue;
    }

    public void setToolTipText(String text)
    {
        m_label.setToolTipText(text);
    }
    
    /**
     * Sets the mnemonic on the label. Through setLabelFor, pressing it moves focus to the text
     * field.
     */
    public void setShortcut(int shorcutKey)
    {
        m_label.getGLabel().getJLabel().setDisplayedMnemonic(shorcutKey);
        
        m_label.getGLabel().getJLabel().setLabelFor(m_textField.getComponent());
    }
    
    @Override
    public void setStringConstraint(String constraints)
    {
       // Splits on runs of '|', so "a||b" gives "a" for the label and "b" for the text field. A
       // string with no '|' has no second part and throws ArrayIndexOutOfBoundsException.
       String[] constraint = constraints.split("\\|+");
       m_label.setStringConstraint(constraint[0]);
       m_textField.setStringConstraint(constraint[1]);
    }
}
