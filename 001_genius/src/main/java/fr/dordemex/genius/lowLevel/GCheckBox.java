package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A check box: a toggle by the user sends an event.
 */
public class GCheckBox extends GComponent {
  private final JCheckBox m_checkBox;

  public GCheckBox(final String widgetId, final String text) {
    super(widgetId);
    m_checkBox = new JCheckBox(text);
    m_checkBox.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        processGEvent(new GEvent(), GCheckBox.this);
      }
    });
  }

  @Override
  public Component getComponent() {
    return m_checkBox;
  }

  public boolean isSelected() {
    return m_checkBox.isSelected();
  }

  /**
   * Select or unselect the box, without event.
   *
   * @param selected
   *        {@code true} to select it
   */
  public void setSelected(final boolean selected) {
    m_checkBox.setSelected(selected);
  }
}
