package fr.dordemex.genius.interval;

import fr.dordemex.genius.exception.GIntervalException;
import fr.dordemex.genius.interval.GIntervalAbstract.GStatus;
import fr.dordemex.genius.main.GEnvironment;

import java.util.ArrayList;

/**
 * Intervals of a value: its status is the worst status they give.
 */
public class GIntervalList {
  private final ArrayList<GIntervalAbstract> m_intervals = new ArrayList<GIntervalAbstract>();

  /** Message of the interval which gave the last status */
  private String m_message = null;

  public void add(final GIntervalAbstract interval) throws GIntervalException {
    if (m_intervals.contains(interval)) {
      throw new GIntervalException(GEnvironment.tr("Interval already in the list"));
    }
    m_intervals.add(interval);
  }

  public void update(final GIntervalAbstract oldInterval, final GIntervalAbstract newInterval)
      throws GIntervalException {
    final int index = m_intervals.indexOf(oldInterval);
    if (index < 0) {
      throw new GIntervalException(GEnvironment.tr("Interval not in the list"));
    }
    m_intervals.set(index, newInterval);
  }

  public void remove(final GIntervalAbstract interval) {
    m_intervals.remove(interval);
  }

  /**
   * Test a value against every interval.
   *
   * @param value
   *        value to test
   * @return the worst status
   */
  public GStatus testRange(final Object value) {
    GStatus result = GStatus.OK;
    m_message = null;
    for (GIntervalAbstract interval : m_intervals) {
      final GStatus status = interval.test(value);
      if (m_message == null || status.ordinal() > result.ordinal()) {
        result = status;
        m_message = interval.getMessage();
      }
    }
    return result;
  }

  public String getMessage() {
    return m_message;
  }
}
