/*
 * Checks that date formats print a count of units as a date: the MJD formats read the number as
 * hours or days from their origin, and the offset format counts seconds from a given date.
 */
package fr.dordemex.genius.chart;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class GDateFormatsTest {

  @Test
  public void mjdFormatsCountUnitsFromTheirOrigin() {
    // 36 hours after 2000-01-01 00:00 is 2000-01-02 12:00, and 18262 days from the origin of the
    // 1950 format land on 2000-01-01.
    assertEquals("2000-01-02 12:00",
        new GMjd2000Format("yyyy-MM-dd HH:mm", GDateFormatAbstract.HOURS).format(new Date(36)));
    assertEquals("2000-01-01",
        new GMjd1950Format("yyyy-MM-dd", GDateFormatAbstract.DAYS).format(new Date(18262)));
  }

  @Test
  public void offsetFormatCountsFromTheGivenOrigin() throws Exception {
    final Date origin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-01 10:00:00");
    final GDateOffsetFormat format = new GDateOffsetFormat(origin, "dd HH:mm:ss", GDateFormatAbstract.SECONDS);
    // 5405 s is 1 h 30 min 5 s, so the origin at 10:00:00 gives 11:30:05.
    assertEquals("01 11:30:05", format.format(new Date(5405)));
  }
}
