package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * A label and a button for each choice, exclusive radio buttons or check boxes. A click sends an event.
 */
public abstract class GChoiceAbstract extends GContainer implements GDisplay, GReadWrite, GClear {

  /** The buttons, placed in the panel like a leaf */
  private static final class Buttons extends GComponent {
    private final JPanel m_panel = new JPanel(new MigLayout("insets 0, wrap 1"));

    /** Group of the radio buttons, {@code null} for check boxes */
    private final ButtonGroup m_group;

    private final List<AbstractButton> m_buttons = new ArrayList<AbstractButton>();

    private Buttons(final String widgetId, final String[] choices, final boolean exclusive) {
      super(widgetId);
      m_group = exclusive ? new ButtonGroup() : null;
      for (String choice : choices) {
        final AbstractButton button = exclusive ? new JRadioButton(choice) : new JCheckBox(choice);
        m_buttons.add(button);
        if (exclusive) {
          m_group.add(button);
        }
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
      for (AbstractButton button : m_buttons) {
        button.setEnabled(flag);
      }
    }
  }

  private final GLabel m_label;

  private final Buttons m_choices;

  /**
   * @param widgetId
   *        identifier of the widget, or {@code null}
   * @param label
   *        text of the label, also the name in the configuration file
   * @param choices
   *        texts of the choices
   * @param exclusive
   *        {@code true} for radio buttons, {@code false} for check boxes
   * @param choicesConstraint
   *        constraint of the buttons
   */
  protected GChoiceAbstract(final String widgetId, final String label, final String[] choices,
      final boolean exclusive, final GConstraint choicesConstraint) {
    super(widgetId);
    m_label = new GLabel(composeWidgetId("label"), label);
    m_label.setConstraint(new GConstraint(GConstraint.newline()));
    m_choices = new Buttons(composeWidgetId("choices"), choices, exclusive);
    m_choices.setConstraint(choicesConstraint);
    setNameAndCommentInConfigFile(label);
    for (AbstractButton button : m_choices.m_buttons) {
      button.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          processGEvent(new GEvent(), GChoiceAbstract.this);
        }
      });
    }
    activateConstraintsByType(getClass());
  }

  /**
   * Position 0 is the label, 1 is the buttons.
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
  protected int[] getSelectedIndexes() {
    final List<AbstractButton> buttons = m_choices.m_buttons;
    int count = 0;
    final int[] selected = new int[buttons.size()];
    for (int i = 0; i < buttons.size(); i++) {
      if (buttons.get(i).isSelected()) {
        selected[count] = i;
        count++;
      }
    }
    return Arrays.copyOf(selected, count);
  }

  /**
   * Select the given choices only.
   *
   * @param selected
   *        indexes of the choices to select
   */
  protected void setSelectedIndexes(final int[] selected) {
    if (m_choices.m_group != null) {
      m_choices.m_group.clearSelection();
    }
    for (AbstractButton button : m_choices.m_buttons) {
      button.setSelected(false);
    }
    for (int index : selected) {
      m_choices.m_buttons.get(index).setSelected(true);
    }
  }
}
