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
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * A label and a radio button for each choice; one choice is selected. A click sends an event. The value is the index
 * of the selected choice.
 */
public class GChoice extends GContainer implements GDisplay, GReadWrite, GClear {

  /** The radio buttons, placed in the panel like a leaf */
  private static final class RadioButtons extends GComponent {
    private final JPanel m_panel = new JPanel(new MigLayout("insets 0, wrap 1"));

    private final ButtonGroup m_group = new ButtonGroup();

    private final List<JRadioButton> m_buttons = new ArrayList<JRadioButton>();

    private RadioButtons(final String widgetId, final String[] choices) {
      super(widgetId);
      for (String choice : choices) {
        final JRadioButton button = new JRadioButton(choice);
        m_buttons.add(button);
        m_group.add(button);
        m_panel.add(button);
      }
    }

    @Override
    public Component getComponent() {
      return m_panel;
    }

    @Override
    public void setEnabled(final boolean flag) {
      super.setEnabled(flag);
      for (JRadioButton button : m_buttons) {
        button.setEnabled(flag);
      }
    }
  }

  private final GLabel m_label;

  private final RadioButtons m_choices;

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
    super(widgetId);
    m_label = new GLabel(composeWidgetId("label"), label);
    m_label.setConstraint(new GConstraint(GConstraint.newline()));
    m_choices = new RadioButtons(composeWidgetId("choices"), choices);
    m_choices.setConstraint(null);
    setNameAndCommentInConfigFile(label);
    m_defaultValue = selectedIndex;
    m_savedValue = selectedIndex;
    setValue(selectedIndex);
    for (JRadioButton button : m_choices.m_buttons) {
      button.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          processGEvent(new GEvent(), GChoice.this);
        }
      });
    }
    activateConstraintsByType(getClass());
  }

  /**
   * Position 0 is the label, 1 is the radio buttons.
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
   * @return the index of the selected choice, -1 if none is selected
   */
  public int getValue() {
    for (int i = 0; i < m_choices.m_buttons.size(); i++) {
      if (m_choices.m_buttons.get(i).isSelected()) {
        return i;
      }
    }
    return -1;
  }

  private void setValue(final int index) {
    if (index < 0) {
      m_choices.m_group.clearSelection();
    } else {
      m_choices.m_buttons.get(index).setSelected(true);
    }
  }

  @Override
  public boolean isModified() {
    return getValue() != m_savedValue;
  }

  public void read() throws GException {
    final String text = GFileManipulation.findElement(getElement(), ItemType.Integer, "name", getNameInConfigFile(),
        String.valueOf(m_defaultValue)).getText();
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
