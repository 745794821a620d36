/*
 * Anchors the scaled values to a fixed origin date, so a value of zero formats as that origin.
 */
package fr.dordemex.genius.chart;

import java.util.Date;

public class GDateOffsetFormat extends GDateFormatAbstract
{
	private static final long serialVersionUID = -9129857490537280462L;
    private final long m_offset;
	
	public GDateOffsetFormat(Date originDate, String pattern, long unit)
	{
		super(pattern, unit);
		// The origin is copied as a long, so later changes to the passed Date do not move it.
		m_offset = originDate.getTime();
	}

	@Override
	protected long getOffset() {
		return m_offset;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if(obj instanceof GDateOffsetFormat)
		{
			GDateOffsetFormat other = (GDateOffsetFormat) obj;
			// Equal only when both have the same origin and unit and SimpleDateFormat also reports
			// them equal.
			if(other.m_offset == m_offset && other.m_unit == m_unit)
				result = super.equals(obj);
		}
		
		return result;
	}

	@Override
	public int hashCode() {
		// Only SimpleDateFormat's hash is used; this stays consistent with equals because equal
		// objects must also pass super.equals.
		return super.hashCode();
	}
}
