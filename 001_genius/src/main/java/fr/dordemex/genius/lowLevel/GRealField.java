package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.main.GEnvironment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A field of a real number, shown with at most a number of fractional digits.
 */
public class GRealField extends GNumberFieldAbstract {
  private static final int DEFAULT_FRAC_DIGITS = 6;

  /** Absolute values below this one are shown in scientific notation in the BOTH mode */
  private static final double SMALL = 1.e-3;

  /** Absolute values from this one are shown in scientific notation in the BOTH mode */
  private static final double LARGE = 1.e7;

  private int m_fracDigits = DEFAULT_FRAC_DIGITS;

  private GEnvironment.Format m_formatMode = GEnvironment.Format.BOTH;

  public GRealField(final double value) {
    super(null);
    setValue(value);
  }

  @Override
  protected Number parseValue(final String text) {
    return Double.parseDouble(text);
  }

  @Override
  protected String format(final Number value) {
    return formatValue(value.doubleValue(), m_formatMode);
  }

  /**
   * Set the maximum number of fractional digits shown.
   *
   * @param fracDigits
   *        number of digits
   * @throws GEntryRealException
   *         if it is negative
   */
  public void setFracDigits(final int fracDigits) throws GEntryRealException {
    if (fracDigits < 0) {
      throw new GEntryRealException(GEnvironment.trf("Invalid number of fractional digits: %d", fracDigits));
    }
    m_fracDigits = fracDigits;
    setValue(getValue());
  }

  public void setFormatMode(final GEnvironment.Format format) {
    m_formatMode = format;
    setValue(getValue());
  }

  /**
   * Format a value with the fractional digits of the field, a point as decimal separator and no grouping.
   *
   * @param value
   *        the value
   * @param format
   *        SCIENTIFIC for the scientific notation, BOTH for the normal one except for too large or too small values
   * @return the text of the value
   */
  public String formatValue(final double value, final GEnvironment.Format format) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      return Double.toString(value);
    }
    final StringBuilder pattern = new StringBuilder("0");
    if (m_fracDigits > 0) {
      pattern.append('.');
      for (int i = 0; i < m_fracDigits; i++) {
        pattern.append('#');
      }
    }
    final double abs = Math.abs(value);
    if (format == GEnvironment.Format.SCIENTIFIC || (abs != 0. && (abs < SMALL || abs >= LARGE))) {
      pattern.append("E0");
    }
    return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
  }
}
