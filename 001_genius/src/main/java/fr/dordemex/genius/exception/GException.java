package fr.dordemex.genius.exception;

/**
 * Base of the checked exceptions of the library.
 */
public class GException extends Exception {
  private static final long serialVersionUID = 1L;

  public GException(final String message) {
    super(message);
  }

  public GException(final Throwable cause) {
    super(cause);
  }

  public GException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
