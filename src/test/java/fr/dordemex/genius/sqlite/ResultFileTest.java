/*
 * Checks SQLite result files end to end. A fixture writes five tables through ResultWriter, and
 * the tests then inspect the raw database with JDBC, read it back through ResultReader and
 * GPlotDataSqliteReader, and export it to MADONA and VTS text files. The setup opens a
 * ResultReader before each test and the teardown closes it, so tests that open their own
 * connections do so alongside it. Values pass through unit conversion on write, on read and on
 * export, and the expected numbers trace those conversions.
 */
package fr.dordemex.genius.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.dordemex.genius.exception.GPlotDataReaderException;
import fr.dordemex.genius.plots.GPlotColumnInfo;
import fr.dordemex.genius.plots.GPlotDataMadonaReader;
import fr.dordemex.genius.sqlite.ColumnInfo.ColumnType;
import fr.dordemex.genius.unit.GMetricUnit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Result files: written by ResultWriter, read by ResultReader and GPlotDataSqliteReader, exported
 * to MADONA and VTS files.
 */
public class ResultFileTest {

	/**
	 * These dates lie one day, one and a half days and two and a half days after 2000-01-01T00:00,
	 * which the plot readers turn into 1.0, 1.5 and 2.5.
	 */
	private static final String D1 = "2000-01-02T00:00:00.000";
	private static final String D2 = "2000-01-02T12:00:00.000";
	private static final String D3 = "2000-01-03T12:00:00.000";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dbFile;
	private ResultReader reader;

	/**
	 * Tables orbit (D1, D3) and orbit2 (D2): DATE, X in km (values given in m), LABEL; eph, att and
	 * events for the VTS exports.
	 */
	@Before
	public void writeFile() throws Exception {
		dbFile = new File(tmp.getRoot(), "results/res.db");
		ResultWriter writer = new ResultWriter(dbFile);
		writer.open();
		for (String table : new String[] { "orbit", "orbit2" }) {
			writer.addTable(table);
			writer.addColumn(table, "DATE", "Date", ColumnType.DATE, null, null, true);
			// Rows pass X in metres, and the km column unit makes the writer store 7000000.0 as
			// 7000.0, as the first test checks.
			writer.addColumn(table, "X", "Position X", ColumnType.REAL, "km", 100.0, true);
			// LABEL is the only orbit column created with userVisible false, which the plot reader
			// test looks for.
			writer.addColumn(table, "LABEL", "Label", ColumnType.STRING, null, null, false);
		}
		addOrbitRow(writer, "orbit", D1, 7000000.0, "a");
		addOrbitRow(writer, "orbit", D3, 7100000.0, "b");
		addOrbitRow(writer, "orbit2", D2, 7050000.0, "c");

		writer.addTable("eph");
		writer.addColumn("eph", "DATE", "Date", ColumnType.DATE, null, null, true);
		for (String name : new String[] { "X", "Y", "Z" }) {
			writer.addColumn("eph", name, "Position", ColumnType.REAL, "m", null, true);
		}
		for (String name : new String[] { "VX", "VY", "VZ" }) {
			writer.addColumn("eph", name, "Velocity", ColumnType.REAL, "m/s", null, true);
		}
		// Cells are set one at a time, and writeLine then stores them as one row of eph, in the
		// same way addOrbitRow does for the orbit tables.
		writer.addValue("eph", "DATE", D1);
		writer.addValue("eph", "X", 7000123.456789);
		writer.addValue("eph", "Y", -1500.0);
		writer.addValue("eph", "Z", 0.0);
		writer.addValue("eph", "VX", 7500.0);
		writer.addValue("eph", "VY", 12.5);
		writer.addValue("eph", "VZ", -3.0);
		writer.writeLine("eph");

		writer.addTable("att");
		writer.addColumn("att", "DATE", "Date", ColumnType.DATE, null, null, true);
		for (String name : new String[] { "PHI", "THETA", "PSI" }) {
			writer.addColumn("att", name, "Angle", ColumnType.REAL, "rad", null, true);
		}
		writer.addValue("att", "DATE", D1);
		writer.addValue("att", "PHI", Math.PI / 2);
		writer.addValue("att", "THETA", -Math.PI / 4);
		writer.addValue("att", "PSI", Math.PI);
		writer.writeLine("att");

		writer.addTable("events");
		writer.addColumn("events", "DATE", "Date", ColumnType.DATE, null, null, true);
		writer.addColumn("events", "TYPE", "Event", ColumnType.STRING, null, null, true);
		writer.addValue("events", "DATE", D1);
		writer.addValue("events", "TYPE", "AOS");
		writer.writeLine("events");
		writer.close();

		reader = new ResultReader(dbFile);
		reader.open();
	}

	@After
	public void closeReader() {
		reader.close();
	}

	private static void addOrbitRow(ResultWriter writer, String table, String date, double x, String label)
			throws Exception {
		writer.addValue(table, "DATE", date);
		writer.addValue(table, "X", x);
		writer.addValue(table, "LABEL", label);
		writer.writeLine(table);
	}

	/** Job 1: values are stored in the column unit, with one definition row per column. */
	@Test
	public void writerStoresValuesInColumnUnit() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
				Statement stmt = conn.createStatement()) {
			ResultSet rs = stmt.executeQuery("SELECT DATE, X, LABEL FROM orbit ORDER BY id");
			assertTrue(rs.next());
			assertEquals(D1, rs.getString(1));
			// The 7000000.0 m passed for D1 is stored in the km column as 7000.0.
			assertEquals(7000.0, rs.getDouble(2), 1e-9);
			assertEquals("a", rs.getString(3));
			// Each table gets a companion definition table with one row per column; id 2 is X, the
			// second column added after DATE.
			rs = stmt.executeQuery("SELECT name, unit, type, gapThreshold, userVisible FROM orbit_definition WHERE id = 2");
			assertTrue(rs.next());
			assertEquals("X", rs.getString(1));
			assertEquals("km", rs.getString(2));
			assertEquals("REAL", rs.getString(3));
			assertEquals(100.0, rs.getDouble(4), 0.0);
			assertTrue(rs.getBoolean(5));
		}
	}

	/** A text column keeps a value that looks like a number as it was written. */
	@Test
	public void writerKeepsNumericLookingText() throws Exception {
		File codes = new File(tmp.getRoot(), "codes.db");
		ResultWriter writer = new ResultWriter(codes);
		writer.open();
		writer.addTable("codes");
		writer.addColumn("codes", "CODE", "Code", ColumnType.STRING, null, null, true);
		writer.addValue("codes", "CODE", "007");
		writer.writeLine("codes");
		writer.close();
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + codes);
				Statement stmt = conn.createStatement()) {
			ResultSet rs = stmt.executeQuery("SELECT CODE FROM codes");
			assertTrue(rs.next());
			// Stored as a number, "007" would read back as 7, so the STRING column must keep the
			// leading zeros.
			assertEquals("007", rs.getString(1));
		}
	}

	/** Job 2: columns converted to m, one record, table names, two tables merged by date. */
	@Test
	public void readerReadsConvertsAndMerges() throws Exception {
		// Table names come back in the order in which the fixture created them.
		assertEquals(Arrays.asList("orbit", "orbit2", "eph", "att", "events"), reader.getTableNames());
		ColumnInfo x = reader.getColumnInfoByName("orbit", "X");
		// The reader converts the stored km back to the requested metres, so 7000.0 km gives
		// 7000000.0.
		assertEquals(Arrays.asList(7000000.0, 7100000.0), reader.getColumnsWithUnit("orbit", x, new GMetricUnit("m")));
		// Column index 2 is LABEL and row 1 is the second row, D3, so both indexes count from
		// zero.
		assertEquals("b", reader.getRecord("orbit", reader.getColumnInfoByIndex("orbit", 2), 1));
		// Merging orbit and orbit2 on DATE interleaves their rows by date: D1, then orbit2's D2,
		// then D3.
		assertEquals(Arrays.asList(7000000.0, 7050000.0, 7100000.0),
				reader.getColumnsWithUnit("orbit", "orbit2", x, new GMetricUnit("m"), "DATE"));
	}

	/** Job 3: the MADONA export loads back with the same columns and values. */
	@Test
	public void madonaExportReadsBack() throws Exception {
		File madona = tmp.newFile("orbit.madona");
		// Exports orbit merged with orbit2 on DATE, keeping the three listed columns and passing
		// one comment line.
		reader.writeToMadonaFile("orbit", "orbit2", madona, Arrays.asList("DATE", "X", "LABEL"),
				Arrays.asList("<!-- orbit -->"), "DATE");

		GPlotDataMadonaReader madonaReader = new GPlotDataMadonaReader();
		madonaReader.load(madona);
		assertEquals(3, madonaReader.getNumberColums(null));
		GPlotColumnInfo x = madonaReader.getColumnInfo(null, 1);
		assertEquals("X", x.getName());
		assertEquals("km", x.getUnitName());
		assertEquals("Position X", x.getDesc());
		// DATE was declared with a null unit, and it exports with an empty unit name.
		assertEquals("", madonaReader.getColumnInfo(null, 0).getUnitName());
		List<Double[]> xy = madonaReader.getXYColumns(null, "DATE", "X");
		// Dates read back as days since 2000-01-01, and X stays in its km column unit, unlike the
		// metre conversion in the reader test.
		assertArrayEquals(new Double[] { 1.0, 1.5, 2.5 }, xy.get(0));
		assertArrayEquals(new Double[] { 7000.0, 7050.0, 7100.0 }, xy.get(1));
		// Labels follow the merged date order, so orbit2's c sits between a and b.
		assertArrayEquals(new String[] { "a", "c", "b" }, madonaReader.getColumnsAsString(null, 2).get(0));
	}

	/** Job 4: VTS headers and aligned data lines in km, km/s and deg. */
	@Test
	public void vtsExportsWriteHeaderAndAlignedLines() throws Exception {
		File eph = tmp.newFile("eph.txt");
		reader.writeToVTSEphem("eph", eph, Arrays.asList("DATE", "X", "Y", "Z", "VX", "VY", "VZ"));
		List<String> lines = Files.readAllLines(eph.toPath(), StandardCharsets.UTF_8);
		assertEquals("CIC_OEM_VERS = 2.0", lines.get(0));
		// Two lines follow META_STOP at the end of the file, the last one holding the single
		// ephemeris row.
		assertEquals("META_STOP", lines.get(lines.size() - 3));
		// Every field is right-aligned to 24 characters, metres become km and m/s become km/s. For
		// example, 7000123.456789 m prints as 7000.12345679, -1500 m as -1.5 and 12.5 m/s as
		// 0.0125.
		assertEquals(String.format("%24s %24s %24s %24s %24s %24s %24s", D1, "7000.12345679", "-1.5", "0", "7.5",
				"0.0125", "-0.003"), lines.get(lines.size() - 1));

		File att = tmp.newFile("att.txt");
		reader.writeToVTSAtt("att", att, Arrays.asList("DATE", "PHI", "THETA", "PSI"));
		lines = Files.readAllLines(att.toPath(), StandardCharsets.UTF_8);
		assertEquals("CIC_AEM_VERS = 1.0", lines.get(0));
		// Radians become degrees: PI/2 gives 90, -PI/4 gives -45 and PI gives 180.
		assertEquals(String.format("%24s %24s %24s %24s", D1, "90", "-45", "180"), lines.get(lines.size() - 1));

		File events = tmp.newFile("events.txt");
		reader.writeToVTSEvents("events", events, Arrays.asList("DATE", "TYPE"));
		lines = Files.readAllLines(events.toPath(), StandardCharsets.UTF_8);
		assertEquals("CIC_MEM_VERS    = 1.0", lines.get(0));
		// String values in the events file are written inside double quotes.
		assertEquals(String.format("%24s %24s", D1, "\"AOS\""), lines.get(lines.size() - 1));
	}

	/** Job 5: tables and columns of the file, X/Y columns with dates in days since 2000. */
	@Test
	public void sqliteReaderListsTablesColumnsAndValues() throws Exception {
		GPlotDataSqliteReader plotReader = new GPlotDataSqliteReader();
		plotReader.load(dbFile);
		assertTrue(plotReader.fileIsLoaded());
		assertEquals(Arrays.asList("orbit", "orbit2", "eph", "att", "events"), plotReader.getDatasetList());
		assertEquals(3, plotReader.getNumberColums("orbit"));
		GPlotColumnInfo x = plotReader.getColumnInfo("orbit", 1);
		assertEquals("X", x.getName());
		assertEquals("km", x.getGUnit().getName());
		assertEquals(100.0, x.getGapThreshold(), 0.0);
		// The lowercase name "label" must still find the LABEL column, whose userVisible is false.
		assertFalse(plotReader.getColumnInfo("orbit", "label", 0).getUserVisible());
		List<Double[]> xy = plotReader.getXYColumns("orbit", "DATE", "X");
		// Only orbit is read here, so D1 and D3 give 1.0 and 2.5, and X stays in km.
		assertArrayEquals(new Double[] { 1.0, 2.5 }, xy.get(0));
		assertArrayEquals(new Double[] { 7000.0, 7100.0 }, xy.get(1));
		assertArrayEquals(new String[] { "a", "b" }, plotReader.getColumnsAsString("orbit", 2).get(0));
	}

	/** Loading a missing file fails and does not create an empty database. */
	@Test
	public void sqliteReaderRejectsMissingFile() {
		// A SQLite connection opened on a missing path creates an empty file, so after the failure
		// the test checks that no such file exists.
		File missing = new File(tmp.getRoot(), "missing.db");
		try {
			new GPlotDataSqliteReader().load(missing);
			fail("missing file loaded");
		} catch (GPlotDataReaderException e) {
			assertFalse(missing.exists());
		}
	}
}
