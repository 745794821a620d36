package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GException;

/**
 * Receives the exceptions thrown by the listeners while an event is processed.
 */
public interface GUncaughtExceptionHandler {
  void uncaughtException(GException ex);
}
