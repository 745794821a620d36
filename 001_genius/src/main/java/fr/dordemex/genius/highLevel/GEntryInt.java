/*
 * Shows a label with a modified indicator next to an integer field, and keeps three integers: the
 * current value, the saved value used by isModified, and the default used by clear and read. Edits
 * in the field come back through after(), which passes the field's value to setValue. setValue
 * stores the value, writes it back to the field, may log it, and refreshes the indicator. read()
 * and write() exchange the current value with an Integer item of the configuration, and both may
 * also move the saved value when getOperationSaveValue() is true.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GIntField;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;

import org.jdom.Element;

/**
 * A label and an integer field. The value typed becomes the value when the field sends its event, before the
 * containers of the entry see it. Sub-components: 0 the label with its indicator, 1 the field.
 */
public class GEntryInt extends GContainer implements GDisplay, GReadWrite, GListener, GClear {
  private final GLabelWithIndicator m_label;

  private final GIntField m_field;

  /**
   * Current value; setValue keeps the field showing it.
   */
  private int m_value;

  /**
   * Baseline for isModified: with value 5 and saved 5 nothing is modified, and after setValue(7)
   * the entry counts as modified.
   */
  private int m_savedValue;

  private final int m_defaultValue;

  public GEntryInt(final String widgetId, final String label, final int value) {
    super(widgetId);
    m_label = new GLabelWithIndicator(composeWidgetId("label"), label);
    setNameAndCommentInConfigFile(label);
    m_field = new GIntField(value);
    m_field.setWidgetId(composeWidgetId("field"));
    m_field.setConstraint(null);
    m_value = value;
    m_savedValue = value;
    m_defaultValue = value;
    activateConstraintsByType(getClass());
  }

  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    GComponent subcomponent = null;
    switch (position) {
      case 0:
        subcomponent = m_label;
        break;
      case 1:
        subcomponent = m_field;
        break;
      default:
        // Any position other than 0 or 1 is passed to launchInvalidPositionException; the value
        // returned stays null.
        launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  @Override
  public void generic() throws GException {
    put(m_label);
    put(m_field);
  }

  public void display() throws GException {
    generic();
  }

  public int getValue() {
    return m_value;
  }

  public void setValue(final int value) {
    m_value = value;
    // Also runs when the value came from the field itself, so the field always shows the stored
    // integer.
    m_field.setValue(value);
    if (GEnvironment.getWriteLogDataModififiedEvent()) {
      GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, getWidgetId(),
          GEnvironment.trf("Value changed to: %d", value));
    }
    updateIsModifiedIndicator();
  }

  public void setSavedValue(final int value) {
    m_savedValue = value;
    updateIsModifiedIndicator();
  }

  @Override
  public boolean isModified() {
    return m_value != m_savedValue;
  }

  @Override
  protected void updateIsModifiedIndicator() {
    m_label.setIndicatorVisible(getDisplayIsModifiedIndicator());
  }

  public GLabelWithIndicator getGLabelWithIndicator() {
    return m_label;
  }

  public void before(final GEvent event) throws GException {
  }

  public void after(final GEvent event) throws GException {
    // Only events that contain the field change the value; other events are ignored.
    if (event.contains(m_field)) {
      setValue(m_field.getValue().intValue());
    }
  }

  public void read() throws GException {
    // The default value, as text, is passed to findElement with the item's type and name.
    final Element read = GFileManipulation.findElement(getElement(), ItemType.Integer, NAME_ATTRIBUTE,
        getNameInConfigFile(), Integer.toString(m_defaultValue));
    int value;
    try {
      // Surrounding blanks are trimmed first; text such as "12a" fails to parse, is wrapped in a
      // GException, and leaves both values unchanged.
      value = Integer.parseInt(read.getText().trim());
    } catch (NumberFormatException e) {
      throw new GException(e);
    }
    // The saved value moves before setValue, so the indicator that setValue refreshes compares
    // against the new baseline.
    if (getOperationSaveValue()) {
      m_savedValue = value;
    }
    setValue(value);
  }

  public void write() throws GException {
    writeConfigItem(ItemType.Integer, Integer.toString(m_value), null);
    if (getOperationSaveValue()) {
      m_savedValue = m_value;
    }
    // setValue is not called here, so the indicator has to be refreshed directly after the saved
    // value may have changed.
    updateIsModifiedIndicator();
  }

  public void clear() throws GException {
    setValue(m_defaultValue);
  }

  @Override
  public void setWidgetId(final String widgetId) {
    // The ids of the label and the field are composed again, so they follow the entry's new id.
    super.setWidgetId(widgetId);
    m_label.setWidgetId(composeWidgetId("label"));
    m_field.setWidgetId(composeWidgetId("field"));
  }

  @Override
  public boolean isEnabled() {
    // Only the field's state is reported, even though setEnabled changes both sub-components.
    return m_field.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    m_field.setEnabled(flag);
  }
}
