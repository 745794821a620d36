package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Tabs holding panels. The tabbed pane is placed in its panel like a leaf; each tab panel displays its own content.
 * In the configuration, each tab which is read and written has its own element named after the tab title, so
 * entries of the same name in two tabs are stored apart.
 */
public class GTabbedPane extends GContainer implements GDisplay, GReadWrite, GClear {
  private final JTabbedPane m_tabbedPane = new JTabbedPane();

  /** Panels of the tabs, in tab order */
  private final List<GPanel> m_tabList = new ArrayList<GPanel>();

  public GTabbedPane(final String widgetId) {
    super(widgetId);
    setNameInConfigFile(getWidgetId());
  }

  @Override
  public Component getComponent() {
    return m_tabbedPane;
  }

  public JTabbedPane getJTabbedPane() {
    return m_tabbedPane;
  }

  /**
   * Add a tab at the end.
   *
   * @param title
   *        title of the tab, also the name of its element in the configuration
   * @param panel
   *        panel of the tab
   * @throws GException
   *         if the panel is already a tab of this tabbed pane
   */
  public void addTab(final String title, final GPanel panel) throws GException {
    if (m_tabList.contains(panel)) {
      throw new GException(GEnvironment.trf("Panel %s is already a tab of %s", panel.getWidgetId(), getWidgetId()));
    }
    // The events of the tab go up through the tabbed pane to the listeners above it.
    panel.setGParent(this);
    m_tabList.add(panel);
    m_tabbedPane.addTab(title, panel.getComponent());
  }

  /**
   * Remove a tab.
   *
   * @param index
   *        index of the tab
   */
  public void delTab(final int index) {
    m_tabList.remove(index);
    m_tabbedPane.removeTabAt(index);
  }

  /**
   * @return the panels of the tabs, in tab order (read only)
   */
  public List<GPanel> getTabList() {
    return Collections.unmodifiableList(m_tabList);
  }

  public int getTabCount() {
    return m_tabbedPane.getTabCount();
  }

  /**
   * Display the content of every tab, then place the tabbed pane in its panel.
   */
  public void display() throws GException {
    for (GPanel tab : m_tabList) {
      tab.displayContent();
    }
    doDisplay(this);
  }

  /**
   * Read, write or clear the tabs (not used for display): the tabs are in a TabbedPane element, each one in a Panel
   * element named after its title.
   */
  public void generic() throws GException {
    beginOfElement(ItemType.TabbedPane, getNameInConfigFile());
    for (int i = 0; i < m_tabList.size(); i++) {
      final GPanel tab = m_tabList.get(i);
      final boolean ownElement = tab instanceof GReadWrite;
      if (ownElement) {
        beginOfElement(ItemType.Panel, m_tabbedPane.getTitleAt(i));
      }
      put(tab);
      if (ownElement) {
        endOfElement();
      }
    }
    endOfElement();
  }

  public void read() throws GException {
    generic();
  }

  public void write() throws GException {
    generic();
  }

  public void clear() throws GException {
    generic();
  }
}
