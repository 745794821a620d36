/*
 * Pairs a label carrying a modified indicator with a check box and keeps its boolean state in the
 * configuration file. The constructor sets both the default and the saved value to the initial
 * selection, and read and write move the saved value only when getOperationSaveValue() is true.
 * isModified compares the box with the saved value, and read, write, clear and after() each end by
 * refreshing the indicator. after() reacts only to events that contain the check box.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GCheckBox;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;

import org.jdom.Element;

/**
 * A label with its modified indicator, followed by a check box. Sub-components: 0 the label with its indicator, 1
 * the check box.
 */
public class GCheckBoxWithIndicator extends GContainer implements GDisplay, GReadWrite, GListener, GClear {
  private final GLabelWithIndicator m_label;

  private final GCheckBox m_checkBox;

  /**
   * Value last read or written while saving was on; isModified compares the box against it.
   */
  private boolean m_savedValue;

  /**
   * Initial selection, restored by clear() and passed to findElement in read().
   */
  private final boolean m_defaultValue;

  public GCheckBoxWithIndicator(final String widgetId, final String label, final boolean selected) {
    super(widgetId);
    m_label = new GLabelWithIndicator(composeWidgetId("label"), label);
    setNameAndCommentInConfigFile(label);
    m_checkBox = new GCheckBox(composeWidgetId("checkBox"), "");
    m_checkBox.setSelected(selected);
    m_checkBox.setConstraint(null);
    m_savedValue = selected;
    m_defaultValue = selected;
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
        subcomponent = m_checkBox;
        break;
      default:
        // Any other position goes to launchInvalidPositionException; if that returns, null is
        // returned.
        launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  @Override
  public void generic() throws GException {
    put(m_label);
    put(m_checkBox);
  }

  public void display() throws GException {
    generic();
  }

  public boolean isSelected() {
    return m_checkBox.isSelected();
  }

  /**
   * Used by read and clear so a change made by the program also refreshes the indicator.
   */
  private void setSelected(final boolean selected) {
    m_checkBox.setSelected(selected);
    updateIsModifiedIndicator();
  }

  @Override
  public boolean isModified() {
    return isSelected() != m_savedValue;
  }

  @Override
  protected void updateIsModifiedIndicator() {
    m_label.setIndicatorVisible(getDisplayIsModifiedIndicator());
  }

  public void before(final GEvent event) throws GException {
  }

  public void after(final GEvent event) throws GException {
    // Other events reaching this listener leave the indicator as it is.
    if (event.contains(m_checkBox)) {
      updateIsModifiedIndicator();
    }
  }

  public void read() throws GException {
    final Element read = GFileManipulation.findElement(getElement(), ItemType.Boolean, NAME_ATTRIBUTE,
        getNameInConfigFile(), Boolean.toString(m_defaultValue));
    // parseBoolean gives true only for "true" in any case, so any other text, even empty, selects
    // false.
    final boolean value = Boolean.parseBoolean(read.getText().trim());
    if (getOperationSaveValue()) {
      m_savedValue = value;
    }
    // Runs after m_savedValue is updated so the indicator refresh compares against the new saved
    // value.
    setSelected(value);
  }

  public void write() throws GException {
    writeConfigItem(ItemType.Boolean, Boolean.toString(isSelected()), null);
    if (getOperationSaveValue()) {
      m_savedValue = isSelected();
    }
    updateIsModifiedIndicator();
  }

  public void clear() throws GException {
    setSelected(m_defaultValue);
  }

  @Override
  public boolean isEnabled() {
    // Only the check box is asked; setEnabled changes label and box together so they stay in step.
    return m_checkBox.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    m_checkBox.setEnabled(flag);
  }
}
