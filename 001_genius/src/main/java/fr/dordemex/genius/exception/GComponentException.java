/*
 * Checked exception of the library, extending GException, built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GComponentException extends GException {
  private static final long serialVersionUID = 1L;

  public GComponentException(final String message) {
    super(message);
  }

  public GComponentException(final Throwable cause) {
    super(cause);
  }
}
