/*
 * Checked library exception extending GException; it is built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GEnvironmentException extends GException {
  private static final long serialVersionUID = 1L;

  public GEnvironmentException(final String message) {
    super(message);
  }

  public GEnvironmentException(final Throwable cause) {
    super(cause);
  }
}
