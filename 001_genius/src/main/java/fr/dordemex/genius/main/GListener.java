package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GException;

/**
 * Component informed of the events of its descendants: {@link #before(GEvent)} runs from the root to the source,
 * {@link #after(GEvent)} from the source to the root.
 */
public interface GListener {
  void before(GEvent event) throws GException;

  void after(GEvent event) throws GException;
}
