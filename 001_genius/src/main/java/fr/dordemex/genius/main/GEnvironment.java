package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GEnvironmentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.loggers.GConsoleLogger;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

/**
 * Global environment of the application: translation, logging and uncaught exception handling.
 */
public final class GEnvironment {

  /** Display format of the real values */
  public enum Format {
    BOTH, // normal notation, scientific one for too large or too small values
    SCIENTIFIC // scientific notation
  }

  private static final String TOOLTIP_PATTERN = "<html>%s</html>";

  private static final GLogger s_log = new GLogger();

  private static boolean s_writeLogDataModifiedEvent = true;

  private static boolean s_writeLogDataValidityEvent = true;

  /** Handler of the exceptions thrown by the listeners: they are logged on the console */
  private static GUncaughtExceptionHandler s_uncaughtExceptionHandler = new GUncaughtExceptionHandler() {
    public void uncaughtException(final GException ex) {
      GConsoleLogger.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
    }
  };

  private GEnvironment() {
  }

  /**
   * Translate a text. No translation table is loaded, so the text is returned as it is.
   *
   * @param text
   *        text to translate
   * @return translated text
   */
  public static String tr(final String text) {
    return text;
  }

  /**
   * Translate a format and apply it to the arguments.
   *
   * @param format
   *        format to translate
   * @param args
   *        arguments of the format
   * @return formatted text
   */
  public static String trf(final String format, final Object... args) {
    return String.format(tr(format), args);
  }

  public static GLogger getGLog() {
    return s_log;
  }

  public static GUncaughtExceptionHandler getGUncaughtExceptionHandler() {
    return s_uncaughtExceptionHandler;
  }

  public static boolean getWriteLogDataModififiedEvent() {
    return s_writeLogDataModifiedEvent;
  }

  public static boolean getWriteLogDataValidityEvent() {
    return s_writeLogDataValidityEvent;
  }

  public static String getOkTooltipMessage(final String message) {
    return (message == null) ? null : String.format(TOOLTIP_PATTERN, message);
  }

  public static String getWarningTooltipMessage(final String message) {
    return String.format(TOOLTIP_PATTERN, tr("Warning: ") + message);
  }

  public static String getErrorTooltipMessage(final String message) {
    return String.format(TOOLTIP_PATTERN, tr("Error: ") + message);
  }

  /**
   * Define the log file of the application log.
   *
   * @param filename
   *        name of the log file, {@code null} to log on the console only
   * @param append
   *        {@code true} to append to an existing file
   * @throws GEnvironmentException
   *         if the file cannot be opened
   */
  public static void setLogFilename(final String filename, final boolean append) throws GEnvironmentException {
    try {
      s_log.setFile(filename, append);
    } catch (IOException e) {
      throw new GEnvironmentException(e);
    }
  }

  /**
   * Set the encoding of the standard output and error streams.
   *
   * @param encoding
   *        name of the encoding
   * @throws UnsupportedEncodingException
   *         if the encoding is not supported
   */
  public static void setOutputEncoding(final String encoding) throws UnsupportedEncodingException {
    System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, encoding));
    System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, encoding));
  }
}
