/*
 * Checked exception extending GException, built from either a message or a wrapped cause.
 */
package fr.dordemex.genius.exception;

public class GTable2DException extends GException {
  private static final long serialVersionUID = 1L;

  public GTable2DException(final String message) {
    super(message);
  }

  public GTable2DException(final Throwable cause) {
    super(cause);
  }
}
