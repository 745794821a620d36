package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GException;

/**
 * A component read from and written to the XML configuration.
 */
public interface GReadWrite {
  void read() throws GException;

  void write() throws GException;
}
