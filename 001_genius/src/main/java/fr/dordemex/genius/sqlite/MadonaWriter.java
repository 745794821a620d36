package fr.dordemex.genius.sqlite;

import java.util.List;

/**
 * Writes a MADONA column file, as GPlotDataMadonaReader reads it: the header information lines,
 * the column block from "&lt;COL" to "&gt;" with one line "index type name unit (description)"
 * per column, an empty line, then the data lines.
 */
public class MadonaWriter extends FileColumnWriter {
	/** Column width.*/
	static final int DATA_COLUMN_WIDTH = 24;
	/** Maximum number of digits after the comma.*/
	static final int DATA_COLUMN_PRECISSION = 12;
	/** Written in place of a missing unit; the reader removes every "~" from the unit. */
	private static final String NO_UNIT = "~";

	private final List<String> m_headerInfoLines;

	/**
	 * @param headerInfoLines lines written at the top of the file, before the column block
	 */
	public MadonaWriter(List<String> headerInfoLines) {
		super(DATA_COLUMN_WIDTH, DATA_COLUMN_PRECISSION);
		m_headerInfoLines = headerInfoLines;
	}

	@Override
	public void writeHeader(final List<ColumnInfo> columnInfoList) {
		for (String headerInfoLine : m_headerInfoLines) {
			writeLine(headerInfoLine);
		}
		writeLine("<COL");
		// Columns are numbered from 1, in the order of the data.
		int index = 1;
		for (ColumnInfo columnInfo : columnInfoList) {
			String unit = columnInfo.getUnitName();
			if (unit == null || unit.isEmpty()) {
				unit = NO_UNIT;
			}
			String description = columnInfo.getDescription() == null ? "" : columnInfo.getDescription();
			writeLine(String.format("%3d %-8s %-24s %-12s (%s)", index, columnInfo.getType(), columnInfo.getName(),
					unit, description));
			index++;
		}
		writeLine(">");
		// The reader skips the line that follows ">".
		writeLine();
	}
}
