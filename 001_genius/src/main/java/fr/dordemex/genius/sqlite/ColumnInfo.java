package fr.dordemex.genius.sqlite;

import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GPercentUnit;
import fr.dordemex.genius.unit.GUnit;

/**
 * Metadata of one column of a result table T, stored as one row of the table T_definition.
 */
public class ColumnInfo {

	/** Data type of a column; the name of INTEGER and REAL is also their SQL type, STRING and DATE are TEXT. */
	public enum ColumnType {
		STRING, DATE, INTEGER, REAL
	}

	private final String m_name;
	private final String m_description;
	private final ColumnType m_type;
	private final String m_unitName;
	/** Unit built from the unit name, null when the column has no unit or a name no GUnit knows. */
	private final GUnit m_unit;
	private final Double m_gapThreshold;
	private final boolean m_userVisible;

	/**
	 * @param name column name
	 * @param description description of the column
	 * @param type data type of the column
	 * @param unit unit name, may be null
	 * @param gapThreshold gap threshold, may be null
	 * @param userVisible true if the column is offered to the user
	 */
	public ColumnInfo(String name, String description, ColumnType type, String unit, Double gapThreshold,
			boolean userVisible) {
		m_name = name;
		m_description = description;
		m_type = type;
		m_unitName = unit;
		m_unit = createUnit(unit);
		m_gapThreshold = gapThreshold;
		m_userVisible = userVisible;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	public ColumnType getType() {
		return m_type;
	}

	public String getUnitName() {
		return m_unitName;
	}

	/** @return the unit of the stored values, null for a column without unit */
	public GUnit getUnit() {
		return m_unit;
	}

	public Double getGapThreshold() {
		return m_gapThreshold;
	}

	public boolean getUserVisible() {
		return m_userVisible;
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
