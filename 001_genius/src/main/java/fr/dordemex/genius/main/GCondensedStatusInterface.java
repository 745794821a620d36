package fr.dordemex.genius.main;

/**
 * A component whose status is the condensed status of its sub-components.
 */
public interface GCondensedStatusInterface {
  void updateCondensedStatus(GCondensedStatus condensedStatus);
}
