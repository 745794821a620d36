/*
 * Wraps a Swing JMenu for a menu bar; add() sets this menu as the item's parent and puts the
 * item's JMenuItem into the JMenu.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.main.GComponent;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * A menu of a menu bar.
 */
public class GMenu extends GComponent {
  private final JMenu m_menu;

  public GMenu(final String label) {
    this(null, label);
  }

  public GMenu(final String widgetId, final String label) {
    super(widgetId);
    m_menu = new JMenu(label);
  }

  @Override
  public Component getComponent() {
    return m_menu;
  }

  public JMenu getJMenu() {
    return m_menu;
  }

  public void add(final GMenuItem item) {
    item.setGParent(this);
    m_menu.add(item.getJMenuItem());
  }
}
