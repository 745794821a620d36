package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GComponent;

import java.awt.Component;

import javax.swing.JMenuBar;

/**
 * The menu bar of a window. The events of its items go to its owner panel.
 */
public class GMenuBar extends GComponent {
  private final JMenuBar m_menuBar = new JMenuBar();

  public GMenuBar(final GPanel owner) {
    this(null, owner);
  }

  public GMenuBar(final String widgetId, final GPanel owner) {
    super(widgetId);
    setGParent(owner);
  }

  @Override
  public Component getComponent() {
    return m_menuBar;
  }

  public JMenuBar getJMenuBar() {
    return m_menuBar;
  }

  public void add(final GMenu menu) {
    menu.setGParent(this);
    m_menuBar.add(menu.getJMenu());
  }
}
