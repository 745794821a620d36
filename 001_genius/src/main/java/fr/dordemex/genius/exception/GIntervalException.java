/*
 * Checked exception extending GException, built from either a message or a wrapped cause.
 */
package fr.dordemex.genius.exception;

public class GIntervalException extends GException {
  private static final long serialVersionUID = 1L;

  public GIntervalException(final String message) {
    super(message);
  }

  public GIntervalException(final Throwable cause) {
    super(cause);
  }
}
