package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GFileManipulation;

import java.util.Arrays;

/**
 * A label and a check box for each choice; any number of choices may be selected. A click sends an event. In the
 * configuration, the value is the list of the selected indexes separated by blanks.
 */
public class GMultipleChoice extends GChoiceAbstract {

  private final int[] m_defaultValues;

  private int[] m_savedValues;

  /**
   * @param widgetId
   *        identifier of the widget, or {@code null}
   * @param label
   *        text of the label, also the name in the configuration file
   * @param selected
   *        indexes of the choices selected at first
   * @param choices
   *        texts of the choices
   */
  public GMultipleChoice(final String widgetId, final String label, final int[] selected, final String[] choices) {
    super(widgetId, label, choices, false, new GConstraint(GConstraint.newline(), GConstraint.gapleft(20)));
    m_defaultValues = selected.clone();
    m_savedValues = selected.clone();
    setSelectedIndexes(selected);
  }

  /**
   * @return the indexes of the selected choices, in increasing order
   */
  public int[] getSelectedValues() {
    return getSelectedIndexes();
  }

  @Override
  public boolean isModified() {
    return !Arrays.equals(getSelectedValues(), m_savedValues);
  }

  public void read() throws GException {
    final String text = GFileManipulation.findElement(getElement(), ItemType.MultipleChoice, NAME_ATTRIBUTE,
        getNameInConfigFile(), toText(m_defaultValues)).getText().trim();
    final String[] items = text.isEmpty() ? new String[0] : text.split("\\s+");
    final int[] selected = new int[items.length];
    try {
      for (int i = 0; i < items.length; i++) {
        selected[i] = Integer.parseInt(items[i]);
      }
    } catch (NumberFormatException e) {
      throw new GException(GEnvironment.trf("Invalid choice list \"%s\" for %s", text, getNameInConfigFile()), e);
    }
    if (getOperationSaveValue()) {
      m_savedValues = selected;
    }
    setSelectedIndexes(selected);
  }

  public void write() throws GException {
    writeConfigItem(ItemType.MultipleChoice, toText(getSelectedValues()), null);
    if (getOperationSaveValue()) {
      m_savedValues = getSelectedValues();
    }
  }

  public void clear() throws GException {
    setSelectedIndexes(m_defaultValues);
  }

  /** The indexes separated by blanks, as "0 2" */
  private static String toText(final int[] values) {
    final StringBuilder text = new StringBuilder();
    for (int value : values) {
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append(value);
    }
    return text.toString();
  }
}
