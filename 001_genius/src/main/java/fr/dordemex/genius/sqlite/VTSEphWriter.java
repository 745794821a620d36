/*
 * Writes the fixed header of an ephemeris file in the CIC OEM layout, version 2.0, declaring an
 * Earth-centred EME2000 frame in UTC. The column list argument is not read; width 24 and precision
 * 8 are passed to the FileColumnWriter constructor.
 */
package fr.dordemex.genius.sqlite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VTSEphWriter extends FileColumnWriter {
	/** Column width.*/
	static final int DATA_COLUMN_WIDTH = 24;
	/** Maximum number of digits after the comma.*/
	static final int DATA_COLUMN_PRECISSION = 8;

	private final SimpleDateFormat creationDateFormat = new SimpleDateFormat("'CREATION_DATE = 'yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	public VTSEphWriter() {
		super(DATA_COLUMN_WIDTH, DATA_COLUMN_PRECISSION);
	}
	
	@Override
	final public void writeHeader(final List<ColumnInfo> columnInfoList) {
		writeLine("CIC_OEM_VERS = 2.0");
		writeLine("COMMENT ephemeris");
		// The quoted key yields CREATION_DATE = followed by the current local time, to the
		// millisecond.
		writeLine(creationDateFormat.format(new Date()));
		writeLine("ORIGINATOR = CNES");
		writeLine();
		writeLine("META_START");
		writeLine();
		writeLine("COMMENT Ephemeris file in EME2000");
		writeLine("OBJECT_NAME = Sat");
		writeLine("OBJECT_ID = Sat");
		writeLine("CENTER_NAME = EARTH");
		writeLine("REF_FRAME = EME2000");
		writeLine("TIME_SYSTEM = UTC");
		writeLine();
		writeLine("META_STOP");
		writeLine();
	}
}
