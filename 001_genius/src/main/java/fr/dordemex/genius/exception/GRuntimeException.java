/*
 * Unchecked exception extending RuntimeException, so methods need not declare it; built from
 * either a message or a wrapped cause.
 */
package fr.dordemex.genius.exception;

/**
 * Unchecked exception of the library.
 */
public class GRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public GRuntimeException(final String message) {
    super(message);
  }

  public GRuntimeException(final Throwable cause) {
    super(cause);
  }
}
