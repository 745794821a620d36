/*
 * Formats chart values as dates by treating each incoming Date's time value as a count of units,
 * scaling it by the unit length in milliseconds and shifting it by an offset that a subclass
 * supplies through getOffset, before SimpleDateFormat renders the pattern. The constants give
 * common unit lengths to pass as unit.
 */
package fr.dordemex.genius.chart;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class GDateFormatAbstract extends SimpleDateFormat
{
	public static final long DAYS = 24 * 3600 * 1000;
	public static final long HOURS = 3600 * 1000;
	public static final long MINUTES = 60 * 1000;
	public static final long SECONDS = 1000;
	public static final long MILLISECONDS = 1;
	private static final long serialVersionUID = -331887699554469059L;
	/**
	 * One scratch Date is reused by every format call instead of allocating a new one.
	 */
	private final Date m_date = new Date();
	protected final long m_unit;
	
	public GDateFormatAbstract(String pattern, long unit)
	{
		super(pattern);
		m_unit = unit;
	}

	protected abstract long getOffset();
	
	// The given date's time value is a count of units, added to the offset in milliseconds.
	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		// With unit HOURS and offset 0, a value of 2 becomes 7,200,000 ms, two hours past the
		// epoch.
		m_date.setTime(getOffset() + date.getTime() * m_unit);
		return super.format(m_date, toAppendTo, pos);
	}
}
