/*
 * Integer field. Integer.parseInt throws NumberFormatException on text that is not an integer or
 * is out of range.
 */
package fr.dordemex.genius.lowLevel;

/**
 * A field of an integer.
 */
public class GIntField extends GNumberFieldAbstract {

  public GIntField(final int value) {
    super(null);
    setValue(value);
  }

  @Override
  protected Number parseValue(final String text) {
    return Integer.parseInt(text);
  }

  @Override
  protected String format(final Number value) {
    // intValue truncates a non-integer Number, so 2.7 is shown as 2.
    return Integer.toString(value.intValue());
  }
}
