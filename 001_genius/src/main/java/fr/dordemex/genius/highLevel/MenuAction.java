package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.main.GEnvironment;

/**
 * Actions of the item menus of a {@link GComponentList}. The declaration order is the menu order.
 */
public enum MenuAction {
  INSERT_BEFORE("Insert before"),
  INSERT_AFTER("Insert after"),
  INSERT_BEGINNING("Insert at the beginning"),
  INSERT_END("Insert at the end"),
  DUPLICATE("Duplicate"),
  REMOVE("Remove"),
  MOVE_BACKWARD("Move backward"),
  MOVE_FORWARD("Move forward"),
  MOVE_BEGINNING("Move to the beginning"),
  MOVE_END("Move to the end");

  /** Menu label */
  private final String m_label;

  MenuAction(final String label) {
    m_label = label;
  }

  /**
   * @return the translated menu label
   */
  @Override
  public String toString() {
    return GEnvironment.tr(m_label);
  }
}
