/*
 * Checked exception of the library, extending GException, built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GEntryRealException extends GException {
  private static final long serialVersionUID = 1L;

  public GEntryRealException(final String message) {
    super(message);
  }

  public GEntryRealException(final Throwable cause) {
    super(cause);
  }
}
