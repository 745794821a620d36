package fr.dordemex.genius.logger;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JOptionPane;

/**
 * Application log of the operator and user data events.
 */
public class GLogger {

  /** Origin of the logged event */
  public enum Type {
    OPER, // operator event
    USER // user event
  }

  private final Logger m_logger = Logger.getLogger("fr.dordemex.genius.log");

  private Handler m_fileHandler;

  /**
   * Log in a file besides the console.
   *
   * @param filename
   *        name of the file, {@code null} for the console only
   * @param append
   *        {@code true} to append to an existing file
   * @throws IOException
   *         if the file cannot be opened
   */
  public void setFile(final String filename, final boolean append) throws IOException {
    if (m_fileHandler != null) {
      m_logger.removeHandler(m_fileHandler);
      m_fileHandler.close();
      m_fileHandler = null;
    }
    if (filename != null) {
      m_fileHandler = new FileHandler(filename, append);
      m_fileHandler.setFormatter(new SimpleFormatter());
      m_logger.addHandler(m_fileHandler);
    }
  }

  public void writeLogInfo(final Type type, final String widgetId, final String message) {
    m_logger.log(Level.INFO, format(type, widgetId, message));
  }

  public void writeLogWarn(final Type type, final String widgetId, final String message) {
    m_logger.log(Level.WARNING, format(type, widgetId, message));
  }

  public void writeLogError(final Type type, final String widgetId, final String message) {
    m_logger.log(Level.SEVERE, format(type, widgetId, message));
  }

  /**
   * Log an error.
   *
   * @param showUser
   *        {@code true} to show the error to the user in a message box too
   */
  public void writeLogError(final Type type, final String widgetId, final String message, final boolean showUser) {
    writeLogError(type, widgetId, message);
    if (showUser && !GraphicsEnvironment.isHeadless()) {
      JOptionPane.showMessageDialog(null, message, widgetId, JOptionPane.ERROR_MESSAGE);
    }
  }

  private static String format(final Type type, final String widgetId, final String message) {
    return String.format("[%s] %s: %s", type, widgetId, message);
  }
}
