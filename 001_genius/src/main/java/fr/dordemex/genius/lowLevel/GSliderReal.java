package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.main.GEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * A slider over reals. The knob moves by steps of 1/{@value #STEPS} of the range; a value set by the program is kept
 * exactly, the knob going to the nearest step. Values are rounded to the fractional digits.
 */
public class GSliderReal extends GSliderAbstract {
  /** Number of knob steps over the range */
  private static final int STEPS = 1000;

  private final double m_min;

  private final double m_max;

  private final double m_spacing;

  private double m_value;

  private int m_fracDigits;

  private final DecimalFormat m_format = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ROOT));

  /**
   * Constructor.
   *
   * @param orientation
   *        "vertical" or "horizontal"
   * @param min
   *        lowest value
   * @param max
   *        highest value
   * @param init
   *        initial value
   * @param spacing
   *        interval between two labelled ticks, none if not positive
   * @param fracDigits
   *        number of fractional digits of the values
   */
  public GSliderReal(final String orientation, final double min, final double max, final double init,
      final double spacing, final int fracDigits) {
    super(orientation, 0, STEPS, 0);
    m_min = min;
    m_max = max;
    m_spacing = spacing;
    m_fracDigits = fracDigits;
    m_format.setMaximumFractionDigits(fracDigits);
    updateLabels();
    setValue(init);
  }

  /**
   * Set the number of fractional digits of the values and of the tick labels.
   *
   * @param fracDigits
   *        number of fractional digits
   * @throws GEntryRealException
   *         if it is negative
   */
  public void setFracDigits(final int fracDigits) throws GEntryRealException {
    if (fracDigits < 0) {
      throw new GEntryRealException(GEnvironment.trf("Invalid number of fractional digits: %d", fracDigits));
    }
    m_fracDigits = fracDigits;
    m_format.setMaximumFractionDigits(fracDigits);
    updateLabels();
  }

  public int getFracDigits() {
    return m_fracDigits;
  }

  /**
   * Format a value with the fractional digits of the slider, '.' as decimal separator.
   *
   * @param value
   *        value to format
   * @return the formatted value
   */
  public String getFormattedValue(final Number value) {
    return m_format.format(value.doubleValue());
  }

  @Override
  public Number getValue() {
    return m_value;
  }

  @Override
  public void setValue(final Number value) {
    m_value = value.doubleValue();
    setPosition(toPosition(m_value));
  }

  @Override
  public Number getMinVal() {
    return m_min;
  }

  @Override
  public Number getMaxVal() {
    return m_max;
  }

  @Override
  protected void knobMoved(final int position) {
    final double value = m_min + (m_max - m_min) * position / STEPS;
    m_value = BigDecimal.valueOf(value).setScale(m_fracDigits, RoundingMode.HALF_UP).doubleValue();
  }

  private int toPosition(final double value) {
    return (int) Math.round((value - m_min) / (m_max - m_min) * STEPS);
  }

  /**
   * Label the ticks, one every spacing from the lowest value.
   */
  private void updateLabels() {
    if (m_spacing > 0 && m_max > m_min) {
      final Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
      final int count = (int) Math.floor((m_max - m_min) / m_spacing + 1e-9);
      for (int i = 0; i <= count; i++) {
        final double value = m_min + i * m_spacing;
        labels.put(toPosition(value), new JLabel(getFormattedValue(value)));
      }
      getJSlider().setMajorTickSpacing((int) Math.round(m_spacing / (m_max - m_min) * STEPS));
      getJSlider().setLabelTable(labels);
      getJSlider().setPaintTicks(true);
      getJSlider().setPaintLabels(true);
    }
  }
}
