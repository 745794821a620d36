/*
 * Validity rule: a null value, or one whose toString is empty, gives ERROR. A string of spaces is
 * not empty, so it passes.
 */
package fr.dordemex.genius.interval;

import fr.dordemex.genius.main.GEnvironment;

/**
 * Rejects an empty string.
 */
public class GIntervalEmptyString extends GIntervalAbstract {

  @Override
  public GStatus test(final Object value) {
    return (value == null || value.toString().isEmpty()) ? GStatus.ERROR : GStatus.OK;
  }

  @Override
  public String getMessage() {
    return GEnvironment.tr("Input cannot be empty.");
  }
}
