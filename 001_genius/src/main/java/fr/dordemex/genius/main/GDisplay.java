package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GException;

/**
 * A displayable component: panel, blocking window, context menu.
 */
public interface GDisplay {
  void display() throws GException;
}
