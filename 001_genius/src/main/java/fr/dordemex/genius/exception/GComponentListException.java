/*
 * Checked library exception extending GException; it is built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GComponentListException extends GException {
  private static final long serialVersionUID = 1L;

  public GComponentListException(final String message) {
    super(message);
  }

  public GComponentListException(final Throwable cause) {
    super(cause);
  }
}
