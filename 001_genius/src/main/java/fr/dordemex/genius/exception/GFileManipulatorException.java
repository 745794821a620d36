/*
 * Checked exception of the library, extending GException, built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GFileManipulatorException extends GException {
  private static final long serialVersionUID = 1L;

  public GFileManipulatorException(final String message) {
    super(message);
  }

  public GFileManipulatorException(final Throwable cause) {
    super(cause);
  }
}
