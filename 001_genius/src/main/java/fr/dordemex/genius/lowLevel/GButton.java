/*
 * Push button component that wraps a JButton. Each click sends a new GEvent through processGEvent,
 * passing this GButton.
 */
package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A push button: a click sends an event.
 */
public class GButton extends GComponent {
  private final JButton m_button;

  public GButton(final String widgetId, final String text) {
    super(widgetId);
    m_button = new JButton(text);
    m_button.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // GButton.this names the outer component, because plain this here would be the anonymous
        // listener.
        processGEvent(new GEvent(), GButton.this);
      }
    });
  }

  @Override
  public Component getComponent() {
    return m_button;
  }
}
