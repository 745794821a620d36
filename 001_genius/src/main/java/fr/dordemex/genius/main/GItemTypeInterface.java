package fr.dordemex.genius.main;

/**
 * Type of an item of the configuration file: its {@code toString()} is the XML tag.
 */
public interface GItemTypeInterface {
}
