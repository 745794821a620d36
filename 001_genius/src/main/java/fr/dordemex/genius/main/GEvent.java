package fr.dordemex.genius.main;

import java.util.ArrayList;

/**
 * A GUI event. While it is processed, every component from its source up to the root is added as a node, so that a
 * listener can ask whether the event came from, or through, a given component.
 */
public class GEvent {
  private final ArrayList<GComponent> m_nodes = new ArrayList<GComponent>();

  private int m_rank = 0;

  private boolean m_entryType = true;

  public void add(final GComponent node) {
    m_nodes.add(node);
  }

  /**
   * Set the rank of the node the listener currently informed was reached through.
   *
   * @param rank
   *        rank in the nodes, the source being at rank 0
   */
  public void setRank(final int rank) {
    m_rank = rank;
  }

  /**
   * @return the component that originated the event, {@code null} before it is processed
   */
  public GComponent getFinalSource() {
    return m_nodes.isEmpty() ? null : m_nodes.get(0);
  }

  /**
   * Whether the event came from, or through, one of the given components, below the listener being informed.
   *
   * @param components
   *        components to look for, {@code null} ones never match
   * @return {@code true} if one of them is a node of the event
   */
  public boolean contains(final GComponent... components) {
    for (GComponent component : components) {
      if (component != null) {
        for (int i = 0; i <= m_rank && i < m_nodes.size(); i++) {
          if (m_nodes.get(i) == component) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Mark whether the event comes from a value entered in a field.
   *
   * @param entryType
   *        {@code false} for a selection (menu, unit popup)
   */
  public void setEntryType(final boolean entryType) {
    m_entryType = entryType;
  }
}
