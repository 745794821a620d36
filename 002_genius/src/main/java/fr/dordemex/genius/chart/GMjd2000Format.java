package fr.dordemex.genius.chart;

import java.util.Calendar;

/**
 * MJD 2000 format.
 */
public class GMjd2000Format extends GDateFormatAbstract
{
    private static final long serialVersionUID = -3247959091771663297L;
    /**
     * Milliseconds from the epoch to 2000-01-01 00:00 in the JVM default time zone.
     */
    private static long m_offset;
    
    static
    {
        final Calendar mjd2000 = Calendar.getInstance();
        mjd2000.clear();
        // Month 0 is January; clear() above zeroes the milliseconds.
        mjd2000.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        m_offset = mjd2000.getTimeInMillis();
    }
    
    /**
     * Create a GMjd2000Format
     * @param pattern MJD format
     * @param unit time unit in ms
     */
    public GMjd2000Format(final String pattern, final long unit)
    {
        super(pattern, unit);
    }
    
    @Override
    protected long getOffset()
    {
        return m_offset;
    }
}
