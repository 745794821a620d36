package fr.dordemex.genius.constraints;

/**
 * One item of a component constraint: its {@code toString()} is the MigLayout keyword with its arguments.
 */
public interface GBasicConstraintInterface {
}
