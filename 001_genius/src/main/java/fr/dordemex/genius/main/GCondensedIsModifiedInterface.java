package fr.dordemex.genius.main;

/**
 * A component which is modified when one of its sub-components is.
 */
public interface GCondensedIsModifiedInterface {
  void updateIsModified(GCondensedIsModified condensedIsModified);
}
