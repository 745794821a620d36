package fr.dordemex.genius.chart;

import java.util.Calendar;

/**
 * MJD 1950 format.
 */
public class GMjd1950Format extends GDateFormatAbstract
{
    private static final long serialVersionUID = 4333259791613261333L;
    /**
     * Milliseconds from the epoch to 1950-01-01 00:00 in the JVM default time zone.
     */
    private static long m_offset;
    
    static
    {
        final Calendar mjd1950 = Calendar.getInstance();
        mjd1950.clear();
        // Month 0 is January; clear() above zeroes the milliseconds.
        mjd1950.set(1950, Calendar.JANUARY, 1, 0, 0, 0);
        m_offset = mjd1950.getTimeInMillis();
    }
    
    /**
     * Create a GMjd1950Format
     * @param pattern MJD format
     * @param unit time unit in ms
     */
    public GMjd1950Format(final String pattern, final long unit)
    {
        super(pattern, unit);
    }
    
    @Override
    protected long getOffset()
    {
        return m_offset;
    }
}
