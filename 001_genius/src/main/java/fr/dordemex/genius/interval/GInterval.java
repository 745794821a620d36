package fr.dordemex.genius.interval;

import fr.dordemex.genius.main.GEnvironment;

/**
 * Closed interval [min, max] of the valid numeric values: a value outside is in error.
 */
public class GInterval extends GIntervalAbstract {
  private final double m_min;

  private final double m_max;

  public GInterval(final double min, final double max) {
    m_min = min;
    m_max = max;
  }

  @Override
  public GStatus test(final Object value) {
    final double x = ((Number) value).doubleValue();
    return (x >= m_min && x <= m_max) ? GStatus.OK : GStatus.ERROR;
  }

  @Override
  public String getMessage() {
    return GEnvironment.trf("Value must be in [%s, %s]", m_min, m_max);
  }
}
