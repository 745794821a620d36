package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A label and a check box for each choice; any number of choices may be selected. A click sends an event. In the
 * configuration, the value is the list of the selected indexes separated by blanks.
 */
public class GMultipleChoice extends GContainer implements GDisplay, GReadWrite, GClear {

  /** The check boxes, placed in the panel like a leaf */
  private static final class CheckBoxes extends GComponent {
    private final JPanel m_panel = new JPanel(new MigLayout("insets 0, wrap 1"));

    private final List<JCheckBox> m_checkBoxes = new ArrayList<JCheckBox>();

    private CheckBoxes(final String widgetId, final String[] choices) {
      super(widgetId);
      for (String choice : choices) {
        final JCheckBox checkBox = new JCheckBox(choice);
        m_checkBoxes.add(checkBox);
        m_panel.add(checkBox);
      }
    }

    @Override
    public Component getComponent() {
      return m_panel;
    }

    @Override
    public void setEnabled(final boolean flag) {
      super.setEnabled(flag);
      for (JCheckBox checkBox : m_checkBoxes) {
        checkBox.setEnabled(flag);
      }
    }
  }

  private final GLabel m_label;

  private final CheckBoxes m_choices;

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
    super(widgetId);
    m_label = new GLabel(composeWidgetId("label"), label);
    m_label.setConstraint(new GConstraint(GConstraint.newline()));
    m_choices = new CheckBoxes(composeWidgetId("choices"), choices);
    m_choices.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.gapleft(20)));
    setNameAndCommentInConfigFile(label);
    m_defaultValues = selected.clone();
    m_savedValues = selected.clone();
    setSelectedValues(selected);
    for (JCheckBox checkBox : m_choices.m_checkBoxes) {
      checkBox.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          processGEvent(new GEvent(), GMultipleChoice.this);
        }
      });
    }
    activateConstraintsByType(getClass());
  }

  /**
   * Position 0 is the label, 1 is the check boxes.
   */
  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    GComponent subcomponent = null;
    switch (position) {
      case 0:
        subcomponent = m_label;
        break;
      case 1:
        subcomponent = m_choices;
        break;
      default:
        launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  public void generic() throws GException {
    put(m_label);
    put(m_choices);
  }

  public void display() throws GException {
    generic();
  }

  @Override
  public boolean isEnabled() {
    return m_label.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    m_choices.setEnabled(flag);
  }

  /**
   * @return the indexes of the selected choices, in increasing order
   */
  public int[] getSelectedValues() {
    final List<JCheckBox> checkBoxes = m_choices.m_checkBoxes;
    int count = 0;
    final int[] selected = new int[checkBoxes.size()];
    for (int i = 0; i < checkBoxes.size(); i++) {
      if (checkBoxes.get(i).isSelected()) {
        selected[count] = i;
        count++;
      }
    }
    return Arrays.copyOf(selected, count);
  }

  private void setSelectedValues(final int[] selected) {
    for (JCheckBox checkBox : m_choices.m_checkBoxes) {
      checkBox.setSelected(false);
    }
    for (int index : selected) {
      m_choices.m_checkBoxes.get(index).setSelected(true);
    }
  }

  @Override
  public boolean isModified() {
    return !Arrays.equals(getSelectedValues(), m_savedValues);
  }

  public void read() throws GException {
    final String text = GFileManipulation.findElement(getElement(), ItemType.MultipleChoice, "name",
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
    setSelectedValues(selected);
  }

  public void write() throws GException {
    writeConfigItem(ItemType.MultipleChoice, toText(getSelectedValues()), null);
    if (getOperationSaveValue()) {
      m_savedValues = getSelectedValues();
    }
  }

  public void clear() throws GException {
    setSelectedValues(m_defaultValues);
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
