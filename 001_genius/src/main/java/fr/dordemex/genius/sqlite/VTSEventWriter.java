/*
 * Writes the fixed header of a CIC MEM file whose metadata declares one user-defined string column
 * with no unit, in UTC. The header is the same on every call apart from the creation time, and the
 * column list argument is not read.
 */
package fr.dordemex.genius.sqlite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VTSEventWriter extends FileColumnWriter {
	/** Column width.*/
	static final int DATA_COLUMN_WIDTH = 24;
	/** Maximum number of digits after the comma.*/
	static final int DATA_COLUMN_PRECISSION = 8;

	private final SimpleDateFormat creationDateFormat = new SimpleDateFormat("'CREATION_DATE = 'yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	public VTSEventWriter() {
		super(DATA_COLUMN_WIDTH, DATA_COLUMN_PRECISSION);
	}
	
	@Override
	final public void writeHeader(final List<ColumnInfo> columnInfoList) {
		// The spaces after the key are written as they stand, unlike the single-space keys on the
		// other lines.
		writeLine("CIC_MEM_VERS    = 1.0");
		writeLine("COMMENT ephemeris");
		writeLine(creationDateFormat.format(new Date()));
		writeLine("ORIGINATOR = CNES");
		writeLine();
		writeLine("META_START");
		writeLine();
		writeLine("COMMENT Misc columns :");
		writeLine("OBJECT_NAME = Sat");
		writeLine("OBJECT_ID = Sat");
		writeLine("USER_DEFINED_PROTOCOL = NONE");
		writeLine("USER_DEFINED_CONTENT = OEF");
		writeLine("USER_DEFINED_SIZE = 1");
		writeLine("USER_DEFINED_TYPE = STRING");
		writeLine("USER_DEFINED_UNIT = [n/a]");
		writeLine("TIME_SYSTEM = UTC");
		writeLine();
		writeLine("META_STOP");
		writeLine();
	}
}
