package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.main.GComponent;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A right-click popup menu attached to a component. Its items send their events through the owner.
 */
public class GPopupMenu {
  private final JPopupMenu m_popupMenu = new JPopupMenu();

  private final GComponent m_owner;

  private boolean m_enabled = true;

  public GPopupMenu(final GComponent owner) {
    m_owner = owner;
  }

  public JPopupMenu getJPopupMenu() {
    return m_popupMenu;
  }

  public void removeAll() {
    m_popupMenu.removeAll();
  }

  /**
   * Add an item (a menu item or a label) to the menu.
   *
   * @param item
   *        the item
   */
  public void add(final GComponent item) {
    item.setGParent(m_owner);
    m_popupMenu.add(item.getComponent());
    attach();
  }

  public void addSeparator() {
    m_popupMenu.addSeparator();
  }

  public boolean isEmpty() {
    return m_popupMenu.getComponentCount() == 0;
  }

  public void setEnabled(final boolean flag) {
    m_enabled = flag;
    attach();
  }

  /**
   * Attach the menu to the Swing components of the owner, or of its sub-components when it has none.
   */
  private void attach() {
    setPopup(m_owner, m_enabled ? m_popupMenu : null);
  }

  private static void setPopup(final GComponent component, final JPopupMenu menu) {
    final Component swingComponent = component.getComponent();
    if (swingComponent instanceof JComponent) {
      ((JComponent) swingComponent).setComponentPopupMenu(menu);
    } else if (swingComponent == null) {
      try {
        for (int i = 0;; i++) {
          final GComponent sub = component.getSubComponent(i);
          if (sub != null) {
            setPopup(sub, menu);
          }
        }
      } catch (GComponentException e) {
        // no more sub-component
      }
    }
  }
}
