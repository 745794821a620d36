/*
 * Checks that a list of intervals reports the worst status of its members, together with the
 * message of the interval that failed. Updating an interval the list doesn't hold must throw.
 */
package fr.dordemex.genius.interval;

import static org.junit.Assert.assertEquals;

import fr.dordemex.genius.exception.GIntervalException;
import fr.dordemex.genius.interval.GIntervalAbstract.GStatus;

import org.junit.Test;

public class GIntervalListTest {

  @Test
  public void worstStatusWinsWithItsMessage() throws GIntervalException {
    final GIntervalList list = new GIntervalList();
    final GInterval wide = new GInterval(0, 100);
    final GInterval narrow = new GInterval(0.1, 2.0);
    list.add(wide);
    list.add(narrow);
    assertEquals(GStatus.OK, list.testRange(1.0));
    // 3 is inside [0, 100] but outside [0.1, 2], so the narrow interval decides, message included.
    assertEquals(GStatus.ERROR, list.testRange(3.0));
    assertEquals(narrow.getMessage(), list.getMessage());
    // 0 fails the narrow interval even though it is a bound of the wide one.
    assertEquals(GStatus.ERROR, list.testRange(0));
  }

  @Test(expected = GIntervalException.class)
  public void updatingAnIntervalNotInTheListFails() throws GIntervalException {
    new GIntervalList().update(new GInterval(0, 1), new GInterval(0, 2));
  }
}
