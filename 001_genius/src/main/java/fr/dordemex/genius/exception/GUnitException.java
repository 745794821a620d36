/*
 * Checked library exception extending GException, built from a message or a wrapped cause.
 */
package fr.dordemex.genius.exception;

public class GUnitException extends GException {
  private static final long serialVersionUID = 1L;

  public GUnitException(final String message) {
    super(message);
  }

  public GUnitException(final Throwable cause) {
    super(cause);
  }
}
