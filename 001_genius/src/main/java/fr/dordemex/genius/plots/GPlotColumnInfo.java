package fr.dordemex.genius.plots;

import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GPercentUnit;
import fr.dordemex.genius.unit.GUnit;

/**
 * Metadata of one column of a plot data file.
 */
public class GPlotColumnInfo {

	/** Name of the date column, as GPlotPanel uses it for a date axis. */
	private static final String DATE_COLUMN_NAME = "DATE";

	private final int m_index;
	private final String m_name;
	private final String m_unitName;
	private final String m_desc;
	/** Unit built from the unit name, null when there is no unit or a name no GUnit knows. */
	private final GUnit m_unit;
	private final Double m_gapThreshold;
	private final boolean m_userVisible;

	/**
	 * @param index index of the column in the file
	 * @param name column name
	 * @param unit unit name, may be empty
	 * @param desc description of the column
	 * @param gapThreshold gap threshold, may be null
	 * @param userVisible true if the column is offered to the user
	 */
	public GPlotColumnInfo(int index, String name, String unit, String desc, Double gapThreshold,
			boolean userVisible) {
		m_index = index;
		m_name = name;
		m_unitName = unit;
		m_desc = desc;
		m_unit = createUnit(unit);
		m_gapThreshold = gapThreshold;
		m_userVisible = userVisible;
	}

	public int getIndex() {
		return m_index;
	}

	public String getName() {
		return m_name;
	}

	public String getUnitName() {
		return m_unitName;
	}

	public String getDesc() {
		return m_desc;
	}

	/** @return the unit of the values, null when the column has none */
	public GUnit getGUnit() {
		return m_unit;
	}

	public Double getGapThreshold() {
		return m_gapThreshold;
	}

	public boolean getUserVisible() {
		return m_userVisible;
	}

	/**
	 * A column named "DATE" (any case) holds dates written as yyyy-MM-dd'T'HH:mm:ss.SSS.
	 */
	public boolean isDate() {
		return DATE_COLUMN_NAME.equalsIgnoreCase(m_name);
	}

	/**
	 * Metric unit, else percent unit, else null (no unit name, or a name that neither knows).
	 */
	private static GUnit createUnit(String unitName) {
		if (unitName == null || unitName.isEmpty()) {
			return null;
		}
		try {
			return new GMetricUnit(unitName);
		} catch (GRuntimeException e) {
			try {
				return new GPercentUnit(unitName);
			} catch (GRuntimeException e2) {
				return null;
			}
		}
	}
}
