/*
 * Checked library exception extending GException; it is built from either a message or a wrapped
 * cause.
 */
package fr.dordemex.genius.exception;

public class GPlotDataReaderException extends GException {
  private static final long serialVersionUID = 1L;

  public GPlotDataReaderException(final String message) {
    super(message);
  }

  public GPlotDataReaderException(final Throwable cause) {
    super(cause);
  }
}
