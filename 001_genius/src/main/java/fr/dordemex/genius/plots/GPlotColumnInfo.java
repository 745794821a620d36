package fr.dordemex.genius.plots;

import fr.dordemex.genius.sqlite.ColumnInfo;
import fr.dordemex.genius.unit.GUnit;

/**
 * Metadata of one column of a plot data file: a column whose index in the file is known.
 */
public class GPlotColumnInfo extends ColumnInfo {

	/** Name of the date column, as GPlotPanel uses it for a date axis. */
	private static final String DATE_COLUMN_NAME = "DATE";

	private final int m_index;

	/**
	 * @param index index of the column in the file
	 * @param name column name; a column named "DATE" (any case) holds dates
	 * @param unit unit name, may be empty
	 * @param desc description of the column
	 * @param gapThreshold gap threshold, may be null
	 * @param userVisible true if the column is offered to the user
	 */
	public GPlotColumnInfo(int index, String name, String unit, String desc, Double gapThreshold,
			boolean userVisible) {
		super(name, desc, DATE_COLUMN_NAME.equalsIgnoreCase(name) ? ColumnType.DATE : ColumnType.REAL, unit,
				gapThreshold, userVisible);
		m_index = index;
	}

	public int getIndex() {
		return m_index;
	}

	public String getDesc() {
		return getDescription();
	}

	/** @return the unit of the values, null when the column has none */
	public GUnit getGUnit() {
		return getUnit();
	}

	/**
	 * A date column holds dates written as yyyy-MM-dd'T'HH:mm:ss.SSS.
	 */
	public boolean isDate() {
		return getType() == ColumnType.DATE;
	}
}
