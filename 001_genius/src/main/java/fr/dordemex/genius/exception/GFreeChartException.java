/*
 * Checked library exception extending GException; it is built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GFreeChartException extends GException {
  private static final long serialVersionUID = 1L;

  public GFreeChartException(final String message) {
    super(message);
  }

  public GFreeChartException(final Throwable cause) {
    super(cause);
  }
}
