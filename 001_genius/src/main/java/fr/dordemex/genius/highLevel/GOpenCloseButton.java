/*
 * Wraps a JButton that shows "+" when collapsed and "-" when expanded. Each click flips the state
 * through setExpanded, which keeps the flag and the text in step, and then sends a GEvent with
 * this component.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A small button expanding or collapsing a content: a click toggles the state and sends an event.
 */
public class GOpenCloseButton extends GComponent {
  private static final String EXPANDED_TEXT = "-";

  private static final String COLLAPSED_TEXT = "+";

  private final JButton m_button = new JButton(COLLAPSED_TEXT);

  private boolean m_expanded = false;

  public GOpenCloseButton() {
    super(null);
    m_button.setMargin(new Insets(0, 4, 0, 4));
    m_button.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // The state flips before the event is sent, so a listener that reads isExpanded sees the
        // new value.
        setExpanded(!m_expanded);
        processGEvent(new GEvent(), GOpenCloseButton.this);
      }
    });
  }

  @Override
  public Component getComponent() {
    return m_button;
  }

  public boolean isExpanded() {
    return m_expanded;
  }

  /**
   * Code can also call this to set the state: it updates the text but sends no event.
   */
  public void setExpanded(final boolean expanded) {
    m_expanded = expanded;
    m_button.setText(expanded ? EXPANDED_TEXT : COLLAPSED_TEXT);
  }
}
