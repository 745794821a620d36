package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu entry: its selection sends an event whose final source is the item.
 */
public class GMenuItem extends GComponent {
  private final JMenuItem m_item;

  public GMenuItem(final String label) {
    this(null, label);
  }

  public GMenuItem(final String widgetId, final String label) {
    super(widgetId);
    m_item = new JMenuItem(label);
    m_item.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        processGEvent(new GEvent(), GMenuItem.this);
      }
    });
  }

  @Override
  public Component getComponent() {
    return m_item;
  }

  public JMenuItem getJMenuItem() {
    return m_item;
  }

  /**
   * Set the keyboard shortcut.
   *
   * @param keyCode
   *        key code, as {@link java.awt.event.KeyEvent#VK_O}
   * @param modifiers
   *        modifiers, as {@link java.awt.event.ActionEvent#CTRL_MASK}
   */
  public void setAccelerator(final int keyCode, final int modifiers) {
    m_item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
  }
}
