/*
 * Keeps the status with the highest enum ordinal reported by components across update calls,
 * starting from OK; null statuses are skipped.
 */
package fr.dordemex.genius.main;

import fr.dordemex.genius.interval.GIntervalAbstract.GStatus;

/**
 * Accumulates the statuses of sub-components: the worst one is kept.
 */
public class GCondensedStatus {
  private GStatus m_status = GStatus.OK;

  public void update(final GComponent... components) {
    for (GComponent component : components) {
      GStatus status = component.getStatus();
      // Rank is the enum declaration order, so statuses declared before OK can never be kept.
      if (status != null && status.ordinal() > m_status.ordinal()) {
        m_status = status;
      }
    }
  }

  public GStatus getStatus() {
    return m_status;
  }
}
