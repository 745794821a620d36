package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GFileManipulation;

/**
 * A label and a radio button for each choice; one choice is selected. A click sends an event. The value is the index
 * of the selected choice.
 */
public class GChoice extends GChoiceAbstract {

  private final int m_defaultValue;

  private int m_savedValue;

  /**
   * @param widgetId
   *        identifier of the widget, or {@code null}
   * @param label
   *        text of the label, also the name in the configuration file
   * @param selectedIndex
   *        index of the choice selected at first
   * @param choices
   *        texts of the choices
   */
  public GChoice(final String widgetId, final String label, final int selectedIndex, final String[] choices) {
    super(widgetId, label, choices, true, null);
    m_defaultValue = selectedIndex;
    m_savedValue = selectedIndex;
    setValue(selectedIndex);
  }

  /**
   * @return the index of the selected choice, -1 if none is selected
   */
  public int getValue() {
    final int[] selected = getSelectedIndexes();
    return (selected.length == 0) ? -1 : selected[0];
  }

  private void setValue(final int index) {
    setSelectedIndexes((index < 0) ? new int[0] : new int[] { index });
  }

  @Override
  public boolean isModified() {
    return getValue() != m_savedValue;
  }

  public void read() throws GException {
    final String text = GFileManipulation.findElement(getElement(), ItemType.Integer, NAME_ATTRIBUTE,
        getNameInConfigFile(), String.valueOf(m_defaultValue)).getText();
    final int value;
    try {
      value = Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      throw new GException(GEnvironment.trf("Invalid integer \"%s\" for %s", text, getNameInConfigFile()), e);
    }
    if (getOperationSaveValue()) {
      m_savedValue = value;
    }
    setValue(value);
  }

  public void write() throws GException {
    writeConfigItem(ItemType.Integer, String.valueOf(getValue()), null);
    if (getOperationSaveValue()) {
      m_savedValue = getValue();
    }
  }

  public void clear() throws GException {
    setValue(m_defaultValue);
  }
}
