package fr.dordemex.genius.exception;

/**
 * Error while reading or writing a SQLite result file.
 */
public class SqliteException extends Exception {
  private static final long serialVersionUID = 1L;

  public SqliteException(final String message) {
    super(message);
  }

  public SqliteException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
