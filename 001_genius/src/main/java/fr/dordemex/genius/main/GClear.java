package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GException;

/**
 * A component which can be reset to its default value.
 */
public interface GClear {
  void clear() throws GException;
}
