package fr.dordemex.genius.interval;

/**
 * Base of the validity intervals of a value.
 */
public abstract class GIntervalAbstract {

  /** Status of a value */
  public enum GStatus {
    OK, WARN, ERROR
  }

  /**
   * Test a value.
   *
   * @param value
   *        value to test (a Number or a String)
   * @return status of the value
   */
  public abstract GStatus test(Object value);

  /**
   * @return the message describing the validity interval
   */
  public abstract String getMessage();
}
