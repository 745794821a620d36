package fr.dordemex.genius.unit;

import fr.dordemex.genius.highLevel.GMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ordered list of the units a widget proposes.
 */
public class GUnitList {
  private final ArrayList<GUnit> m_units = new ArrayList<GUnit>();

  /**
   * Constructor.
   *
   * @param units
   *        proposed units, may be {@code null}
   */
  public GUnitList(final GUnit[] units) {
    if (units != null) {
      m_units.addAll(Arrays.asList(units));
    }
  }

  public boolean isEmpty() {
    return m_units.isEmpty();
  }

  public GUnit get(final int index) {
    return m_units.get(index);
  }

  /**
   * @return the first unit, {@code null} for an empty list
   */
  public GUnit getFirst() {
    return m_units.isEmpty() ? null : m_units.get(0);
  }

  public int indexOfByName(final String name) {
    for (int i = 0; i < m_units.size(); i++) {
      if (m_units.get(i).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsByName(final String name) {
    return indexOfByName(name) >= 0;
  }

  public GUnit getByName(final String name) {
    final int index = indexOfByName(name);
    return (index < 0) ? null : m_units.get(index);
  }

  /**
   * Create one menu item for each unit, labelled with the unit name.
   *
   * @param idPrefix
   *        prefix of the widget ids of the items
   * @return the menu items, in the list order
   */
  public ArrayList<GMenuItem> getMenuItems(final String idPrefix) {
    final ArrayList<GMenuItem> items = new ArrayList<GMenuItem>();
    for (int i = 0; i < m_units.size(); i++) {
      items.add(new GMenuItem(idPrefix + ".unit" + i, m_units.get(i).getName()));
    }
    return items;
  }
}
