/*
 * Writes the fixed header of an attitude file in the CIC AEM layout: version, comment, creation
 * time and originator lines, then a META_START to META_STOP block declaring attitude from EME2000
 * to the body frame as Euler angles with rotation sequence 321, in UTC. The column list argument
 * is not read, and only the timestamp line varies.
 */
package fr.dordemex.genius.sqlite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VTSAttWriter extends FileColumnWriter {
	/** Column width.*/
	static final int DATA_COLUMN_WIDTH = 24;
	/** Maximum number of digits after the comma.*/
	static final int DATA_COLUMN_PRECISSION = 8;

	private final SimpleDateFormat creationDateFormat = new SimpleDateFormat("'CREATION_DATE = 'yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	public VTSAttWriter() {
		super(DATA_COLUMN_WIDTH, DATA_COLUMN_PRECISSION);
	}
	
	@Override
	final public void writeHeader(final List<ColumnInfo> columnInfoList) {
		writeLine("CIC_AEM_VERS = 1.0");
		writeLine("COMMENT ephemeris");
		// The quoted key in the pattern makes this line read CREATION_DATE = then the current time
		// in the JVM default zone, to the millisecond.
		writeLine(creationDateFormat.format(new Date()));
		writeLine("ORIGINATOR = CNES");
		writeLine();
		writeLine("META_START");
		writeLine();
		writeLine("COMMENT Attitude is using Cardan angles (ZYX)");
		writeLine("OBJECT_NAME = Sat");
		writeLine("OBJECT_ID = Sat");
		writeLine("CENTER_NAME = EARTH");
		writeLine("REF_FRAME_A = EME2000");
		writeLine("REF_FRAME_B = SC_BODY_1");
		writeLine("ATTITUDE_DIR = A2B");
		writeLine("TIME_SYSTEM = UTC");
		writeLine("ATTITUDE_TYPE = EULER_ANGLE");
		writeLine("EULER_ROT_SEQ = 321");
		writeLine();
		writeLine("META_STOP");
		writeLine();
	}
}
