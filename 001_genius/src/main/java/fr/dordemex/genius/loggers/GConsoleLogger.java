/*
 * Static holder of one shared java.util.logging Logger. logf builds the message with String.format
 * first, even when the level would drop it.
 */
package fr.dordemex.genius.loggers;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Console logging of the tools.
 */
public final class GConsoleLogger {

  private static final Logger s_logger = Logger.getLogger("fr.dordemex.genius.console");

  private GConsoleLogger() {
  }

  public static Logger getLogger() {
    return s_logger;
  }

  public static void logf(final Level level, final String format, final Object... args) {
    s_logger.log(level, String.format(format, args));
  }
}
