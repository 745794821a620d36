/*
 * Reads the tables of a SQLite database through JDBC and exports them to text files, where a data
 * table X is described by a table X_definition holding one row per column (name, unit,
 * description, type, gap threshold, visibility). The metadata methods build ColumnInfo objects
 * from those definition rows. The column readers then use each ColumnInfo's type to pick a getter,
 * and its unit to convert REAL values into a requested GUnit. Each export method looks up
 * ColumnInfo by name, hands the list to a writer's header, then pulls each column as a list and
 * passes it to the writer with its position. Every query takes a statement from the base class and
 * releases it in a finally block through closeResources.
 */
package fr.dordemex.genius.sqlite;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.exception.SqliteException;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GUnit;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResultReader extends SqliteBase {

	/**
	 * Takes two arguments: the quoted method name, then the SQL text that failed.
	 */
	private static final String ERROR_EXECUTING_QUERY = "Error executing the %s query: %s";

	/**
	 * The absolute path of the output file is appended to this text.
	 */
	private static final String ERROR_WRITING_MADONA_FILE = "Error writing the Madonna file: ";

	/**
	 * Used when the GUnit conversion of a REAL value throws a GException; the SQL is appended.
	 */
	private static final String ERROR_DOUBLE_CASTING = "Error casting to double: ";

	public ResultReader(File sqlFile) {
		super(sqlFile);
	}

	/**
	 * Counts every table in the schema, then halves the total, on the basis that data and
	 * definition tables come in pairs: 6 tables give 3. Integer division drops an odd remainder,
	 * so 7 tables also give 3.
	 */
	public int getNumberTables() throws SqliteException {
		final String sql = "SELECT count(*) FROM sqlite_master WHERE type = 'table'";
		int numTables = 0;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			// count(*) yields a single row, so the loop keeps that one value.
			while (rs.next()) {
				numTables = rs.getInt(1);
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getNumberTables' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		// Do not count the tables which store the meta-data
		return numTables / 2;
	}

	/**
	 * Lists the data tables in the order SQLite returns them. In LIKE the underscore matches any
	 * single character and ASCII letters match regardless of case, so any name ending in one
	 * character followed by 'definition' is also left out.
	 */
	public List<String> getTableNames() throws SqliteException {
		// Do not select the tables which store the meta-data
		final String sql = "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE '%_definition';";
		final List<String> tableNameList = new ArrayList<String>();

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String tableName = rs.getString(1);
				tableNameList.add(tableName);
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getTableNames' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return tableNameList;
	}

	public int getNumberRecords(String tableName) throws SqliteException {
		// The table name goes into the SQL unquoted, so it must be a valid SQLite identifier as
		// written.
		final String sql = String.format("SELECT count(*) FROM %s", tableName);
		int numRecords = 0;

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				numRecords = rs.getInt(1);
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getNumberRecords' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return numRecords;
	}

	/**
	 * Counts the rows of the definition table rather than inspecting the data table's schema, so
	 * the result is the number of described columns, one per definition row.
	 */
	public int getNumberColumns(String tableName) throws SqliteException {
		int numColumns = 0;

		final String sql = String.format((Locale) null, "SELECT COUNT(*) FROM %s_definition", tableName);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				numColumns = rs.getInt(1);
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getNumberColumns' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return numColumns;
	}

	public ColumnInfo getColumnInfoByIndex(String tableName, int columnIndex) throws SqliteException {
		// OFFSET is zero-based: columnIndex 0 returns the first definition row and 2 the third.
		// With no ORDER BY, 'first' means SQLite's scan order. An index past the end yields no
		// row, and the method returns null.
		final String sql = String.format( //
				"SELECT name, unit, description, type, gapThreshold, userVisible FROM %s_definition LIMIT 1 OFFSET %d",
				tableName, columnIndex);

		ColumnInfo column = null;

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				// valueOf needs the stored type text to match a ColumnType constant exactly. A
				// NULL gapThreshold stays null through the Double cast, and getBoolean turns the
				// stored flag into true or false.
				column = new ColumnInfo(rs.getString("name"), rs.getString("description"),
						ColumnInfo.ColumnType.valueOf(rs.getString("type")), rs.getString("unit"),
						(Double) rs.getObject("gapThreshold"), rs.getBoolean("userVisible"));
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getColumnInfoByIndex' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return column;
	}

	/**
	 * Returns null when no definition row has that name. If several rows match, the last one read
	 * wins, because each row overwrites column.
	 */
	public ColumnInfo getColumnInfoByName(String tableName, String columnName) throws SqliteException {
		// Escape single quotes so the name stays inside the SQL string literal
		final String escapedColumnName = columnName == null ? null : columnName.replace("'", "''");
		final String sql = String.format( //
				"SELECT unit, description, type, gapThreshold, userVisible FROM %s_definition WHERE name = '%s'",
				tableName, escapedColumnName);

		ColumnInfo column = null;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				// The query uses the escaped name (it's becomes it''s), but ColumnInfo receives
				// the original, unescaped name.
				column = new ColumnInfo(columnName, rs.getString("description"),
						ColumnInfo.ColumnType.valueOf(rs.getString("type")), rs.getString("unit"),
						(Double) rs.getObject("gapThreshold"), rs.getBoolean("userVisible"));
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getColumnInfo' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return column;
	}

	/**
	 * Reads one column of every row in table order, choosing the getter from the column's declared
	 * type. Types not handled by the switch add nothing, so the list can then be shorter than the
	 * row count. With a null unit, REAL values keep their stored unit.
	 */
	public List<Object> getColumnsWithUnit(String tableName, ColumnInfo column, GUnit unit) throws SqliteException {
		List<Object> values = new ArrayList<Object>();

		// Do not sort the records
		final String sql = String.format((Locale) null, "SELECT %s FROM %s", column.getName(), tableName);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			while (rs.next()) {

				switch (column.getType()) {
				case STRING:
				case DATE:
					String stringValue = rs.getString(column.getName());
					values.add(stringValue);
					break;
				case INTEGER:
					// Under JDBC, getInt maps SQL NULL to 0, so a missing integer reads the same
					// as a zero.
					Integer intValue = rs.getInt(column.getName());
					values.add(intValue);
					break;
				case REAL:
					// getDouble likewise returns 0.0 for NULL.
					double doubleValue = rs.getDouble(column.getName());

					if (unit != null) {

						// Convert to the output unit
						try {
							// Converts from the unit recorded in the definition row to the
							// requested one; for example, 1500 stored in m and requested in km
							// becomes 1.5.
							doubleValue = column.getUnit().convertToUnit(doubleValue, unit);
						} catch (GException e) {
							throw new SqliteException(ERROR_DOUBLE_CASTING + sql, e);
						}

					}

					values.add(doubleValue);
					break;
				default:
					break;
				}
			}

		} catch (SQLException e) {
			throw new SqliteException(String.format(ERROR_EXECUTING_QUERY, "'getColumnsWithUnit'", sql), e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return values;
	}

	/**
	 * Merge the columns of two tables
	 */
	public List<Object> getColumnsWithUnit(String tableName1, String tableName2, ColumnInfo column, GUnit unit,
			String sortColumn) throws SqliteException {

		List<Object> values = new ArrayList<Object>();

		String sql;

		// Without a sort column, UNION ALL keeps duplicates and returns the first table's rows
		// before the second's. With one, the sort column is selected in both branches, because
		// ORDER BY on a compound SELECT must name a result column, and the ordering then spans the
		// merged rows.
		if (sortColumn == null) {
			sql = String.format((Locale) null, "SELECT %s FROM %s UNION ALL SELECT %s FROM %s", column.getName(),
					tableName1, column.getName(), tableName2);
		} else {
			sql = String.format((Locale) null, "SELECT %s, %s FROM %s UNION ALL SELECT %s, %s FROM %s ORDER BY %s",
					column.getName(), sortColumn, tableName1, column.getName(), sortColumn, tableName2, sortColumn);
		}

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			// Values are read by column name, so the extra sort column in the result set is
			// ignored.
			while (rs.next()) {

				switch (column.getType()) {
				case STRING:
				case DATE:
					String stringValue = rs.getString(column.getName());
					values.add(stringValue);
					break;
				case INTEGER:
					Integer intValue = rs.getInt(column.getName());
					values.add(intValue);
					break;
				case REAL:
					double doubleValue = rs.getDouble(column.getName());

					if (unit != null) {

						// Convert to the output unit
						try {
							doubleValue = column.getUnit().convertToUnit(doubleValue, unit);
						} catch (GException e) {
							throw new SqliteException(ERROR_DOUBLE_CASTING + sql, e);
						}

					}

					values.add(doubleValue);
					break;
				default:
					break;
				}
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getColumnsWithUnit' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return values;
	}

	/**
	 * Delegates with a null unit, so REAL values come back unconverted.
	 */
	public Object getRecord(String tableName, ColumnInfo columnInfo, int index) throws SqliteException {
		return this.getRecord(tableName, columnInfo, null, index);
	}

	public Object getRecord(String tableName, ColumnInfo columnInfo, GUnit unit, int index) throws SqliteException {
		// The zero-based index maps to the one-based id column: index 0 reads id 1, and index 9
		// reads id 10.
		final String sql = String.format((Locale) null, "SELECT %s FROM %s WHERE id='%d'", columnInfo.getName(),
				tableName, index + 1);

		Statement stmt = null;
		ResultSet rs = null;
		Object value = null;

		try {
			stmt = getStatement();

			rs = stmt.executeQuery(sql);

			rs.next();

			switch (columnInfo.getType()) {
			case STRING:
			case DATE:
				value = rs.getString(columnInfo.getName());
				break;
			case INTEGER:
				value = rs.getInt(columnInfo.getName());
				break;
			case REAL:
				double doubleValue = rs.getDouble(columnInfo.getName());

				if (unit != null) {

					// Convert to the output unit
					try {
						doubleValue = columnInfo.getUnit().convertToUnit(doubleValue, unit);
					} catch (GException e) {
						throw new SqliteException(ERROR_DOUBLE_CASTING + sql, e);
					}

				}

				value = doubleValue;
				break;
			default:
				break;
			}

			// A second row means the id is not unique. The unchecked GRuntimeException still
			// passes through the finally block, so the statement and result set are closed.
			if (rs.next()) {
				throw new GRuntimeException(
						GEnvironment.tr("More than one row with the same id was returned from the query"));
			}

		} catch (SQLException e) {
			throw new SqliteException("Error executing the 'getRecord' query: " + sql, e);
		} finally {
			this.closeResources(sql, stmt, rs);
		}

		return value;
	}

	public List<Object> getColumns(String tableName, ColumnInfo column) throws SqliteException {
		return this.getColumnsWithUnit(tableName, column, null);
	}

	public List<Object> getColumns(String tableName1, String tableName2, ColumnInfo column, String sortColumn)
			throws SqliteException {
		return this.getColumnsWithUnit(tableName1, tableName2, column, null, sortColumn);
	}

	public List<Object[]> getXYColumnsWithUnit(String tableName, ColumnInfo xColumn, GUnit xUnit, ColumnInfo yColumn,
			GUnit yUnit) throws SqliteException {
		// Runs two separate queries; index 0 of the result holds the x values and index 1 the y
		// values. Pairing them relies on both unsorted queries returning rows in the same order.
		final List<Object> xColumnData = this.getColumnsWithUnit(tableName, xColumn, xUnit);
		final List<Object> yColumnData = this.getColumnsWithUnit(tableName, yColumn, yUnit);
		final List<Object[]> columnData = new ArrayList<Object[]>();

		columnData.add(xColumnData.toArray(new Object[xColumnData.size()]));
		columnData.add(yColumnData.toArray(new Object[yColumnData.size()]));

		return columnData;
	}

	/**
	 * Behaves like the unit variant called with both units null.
	 */
	public List<Object[]> getXYColumns(String tableName, ColumnInfo xColumn, ColumnInfo yColumn) throws SqliteException {
		final List<Object> xColumnData = this.getColumnsWithUnit(tableName, xColumn, null);
		final List<Object> yColumnData = this.getColumnsWithUnit(tableName, yColumn, null);
		final List<Object[]> columnData = new ArrayList<Object[]>();

		columnData.add(xColumnData.toArray(new Object[xColumnData.size()]));
		columnData.add(yColumnData.toArray(new Object[yColumnData.size()]));

		return columnData;
	}

	/**
	 * The file is created before the row count is checked, so an empty table still leaves whatever
	 * createFile wrote, with no header or data. The steps run in a fixed order: the header from
	 * the looked-up ColumnInfo list, then each column added at its position, then a single
	 * writeColumns call. close runs in finally even when a step fails.
	 */
	public void writeToMadonaFile(String tableName, File outputMadonaFile, List<String> columnNameList,
			List<String> headerInfoLines) throws SqliteException {
		final MadonaWriter madonaWriter = new MadonaWriter(headerInfoLines);

		try {
			madonaWriter.createFile(outputMadonaFile);

			if (this.getNumberRecords(tableName) > 0) {

				List<ColumnInfo> columnInfoList = new ArrayList<>();

				for (String columnName : columnNameList) {
					// A name with no definition row adds null to the list.
					columnInfoList.add(getColumnInfoByName(tableName, columnName));
				}

				// Write the header
				madonaWriter.writeHeader(columnInfoList);

				// Add the columns' data
				int i = 0;
				for (ColumnInfo columnInfo : columnInfoList) {
					final List<Object> columnValues = this.getColumns(tableName, columnInfo);

					// i is the column's position in columnNameList, counted from 0.
					madonaWriter.addColumns(columnInfo, columnValues, i);

					i++;
				}

				// Write the columns' data
				madonaWriter.writeColumns();
			}

		} catch (IOException e) {
			throw new SqliteException(ERROR_WRITING_MADONA_FILE + outputMadonaFile.getAbsolutePath(), e);
		} finally {
			madonaWriter.close();
		}
	}

	/**
	 * Exports the merged rows of two tables. Output is produced if either table has rows, and the
	 * column metadata comes from tableName1 only.
	 */
	public void writeToMadonaFile(String tableName1, String tableName2, File outputMadonaFile,
			List<String> columnNameList, List<String> headerInfoLines, String sortColumn) throws SqliteException {
		final MadonaWriter madonaWriter = new MadonaWriter(headerInfoLines);

		try {
			madonaWriter.createFile(outputMadonaFile);

			if (this.getNumberRecords(tableName1) > 0 || this.getNumberRecords(tableName2) > 0) {

				List<ColumnInfo> columnInfoList = new ArrayList<>();

				// We assume that the two tables have the same number of
				// columns, with the same columnNames and the same types
				for (String columnName : columnNameList) {
					columnInfoList.add(getColumnInfoByName(tableName1, columnName));
				}

				// Write the header
				madonaWriter.writeHeader(columnInfoList);

				// Add the merged columns' data of both tables
				int i = 0;
				for (ColumnInfo columnInfo : columnInfoList) {
					// Each column is queried separately with the same sortColumn, so all columns
					// follow one ordering as long as the sort values are distinct.
					final List<Object> columnValues = this.getColumns(tableName1, tableName2, columnInfo, sortColumn);

					madonaWriter.addColumns(columnInfo, columnValues, i);

					i++;
				}

				// Write the columns
				madonaWriter.writeColumns();
			}

		} catch (IOException e) {
			throw new SqliteException(ERROR_WRITING_MADONA_FILE + outputMadonaFile.getAbsolutePath(), e);
		} finally {
			madonaWriter.close();
		}
	}

	/**
	 * Expects at least seven names in columnNameList: the date at index 0, position at 1 to 3 and
	 * velocity at 4 to 6. Fewer names make get throw IndexOutOfBoundsException, and names past
	 * index 6 reach only the header.
	 */
	public void writeToVTSEphem(String tableName, File outputVTSFile, List<String> columnNameList) throws SqliteException {

		final VTSEphWriter vtsEphWriter = new VTSEphWriter();

		try {
			vtsEphWriter.createFile(outputVTSFile);

			if (this.getNumberRecords(tableName) > 0) {

				List<ColumnInfo> columnInfoList = new ArrayList<>();

				for (String columnName : columnNameList) {
					columnInfoList.add(getColumnInfoByName(tableName, columnName));
				}

				// Write the header
				vtsEphWriter.writeHeader(columnInfoList);

				// Date column
				ColumnInfo columnInfo = columnInfoList.get(0);

				List<Object> columnValues = this.getColumns(tableName, columnInfo);

				vtsEphWriter.addColumns(columnInfo, columnValues, 0);

				// X,Y,Z columns
				GUnit outputUnit = new GMetricUnit("km");
				// Position is converted to km and velocity, in the next loop, to km/s; 7000000
				// stored in m becomes 7000, and 7500 m/s becomes 7.5.
				for (int i = 1; i <= 3; i++) {
					columnInfo = columnInfoList.get(i);

					columnValues = this.getColumnsWithUnit(tableName, columnInfo, outputUnit);

					vtsEphWriter.addColumns(columnInfo, columnValues, i);
				}

				// X,Y,Z' columns
				outputUnit = new GMetricUnit("km/s");
				for (int i = 4; i <= 6; i++) {
					columnInfo = columnInfoList.get(i);

					columnValues = this.getColumnsWithUnit(tableName, columnInfo, outputUnit);

					vtsEphWriter.addColumns(columnInfo, columnValues, i);
				}

				// Write the columns
				vtsEphWriter.writeColumns();
			}

		} catch (IOException e) {
			throw new SqliteException("Error writing the VTS EPH: " + outputVTSFile.getAbsolutePath(), e);
		} finally {
			vtsEphWriter.close();
		}
	}

	/**
	 * Needs at least four names: the date at index 0 and three angles at 1 to 3, each converted to
	 * degrees. Extra names reach only the header.
	 */
	public void writeToVTSAtt(String tableName, File outputVTSFile, List<String> columnNameList) throws SqliteException {

		final VTSAttWriter vtsAttWriter = new VTSAttWriter();

		try {
			vtsAttWriter.createFile(outputVTSFile);

			if (this.getNumberRecords(tableName) > 0) {

				List<ColumnInfo> columnInfoList = new ArrayList<>();

				for (String columnName : columnNameList) {
					columnInfoList.add(getColumnInfoByName(tableName, columnName));
				}

				// Write the header
				vtsAttWriter.writeHeader(columnInfoList);

				// Date column
				ColumnInfo columnInfo = columnInfoList.get(0);

				List<Object> columnValues = this.getColumns(tableName, columnInfo);

				vtsAttWriter.addColumns(columnInfo, columnValues, 0);

				// Angle columns, in degrees
				GUnit outputUnit = new GMetricUnit("deg");
				// An angle stored as pi radians is written as 180.
				for (int i = 1; i <= 3; i++) {
					columnInfo = columnInfoList.get(i);

					columnValues = this.getColumnsWithUnit(tableName, columnInfo, outputUnit);

					vtsAttWriter.addColumns(columnInfo, columnValues, i);
				}

				// Write the columns
				vtsAttWriter.writeColumns();
			}

		} catch (IOException e) {
			throw new SqliteException("Error writing the VTS ATT file: " + outputVTSFile.getAbsolutePath(), e);
		} finally {
			vtsAttWriter.close();
		}
	}

	/**
	 * Needs at least two names: the date at index 0 and an event type at 1. Only these two columns
	 * get data, and any further names reach only the header.
	 */
	public void writeToVTSEvents(String tableName, File outputVTSFile, List<String> columnNameList)
			throws SqliteException {

		final VTSEventWriter vtsEventWriter = new VTSEventWriter();

		try {
			vtsEventWriter.createFile(outputVTSFile);

			if (this.getNumberRecords(tableName) > 0) {

				List<ColumnInfo> columnInfoList = new ArrayList<>();

				for (String columnName : columnNameList) {
					columnInfoList.add(getColumnInfoByName(tableName, columnName));
				}

				// Write the header
				vtsEventWriter.writeHeader(columnInfoList);

				// Date column
				ColumnInfo columnInfo = columnInfoList.get(0);

				List<Object> columnValueList = this.getColumns(tableName, columnInfo);

				vtsEventWriter.addColumns(columnInfo, columnValueList, 0);

				// Type column
				columnInfo = columnInfoList.get(1);

				columnValueList = this.getColumns(tableName, columnInfo);

				// All string values are surrounded by double quotes
				final List<Object> quotedColumnValueList = new ArrayList<Object>(columnValueList.size());

				for (Object columnValue : columnValueList) {
					// String.format prints a null value as null, so ECLIPSE is written as
					// "ECLIPSE" and a missing type as "null", both inside quotes.
					quotedColumnValueList.add(String.format("\"%s\"", columnValue));
				}

				vtsEventWriter.addColumns(columnInfo, quotedColumnValueList, 1);

				// Write the columns
				vtsEventWriter.writeColumns();
			}

		} catch (IOException e) {
			throw new SqliteException("Error writing the VTS EVE file: " + outputVTSFile.getAbsolutePath(), e);
		} finally {
			vtsEventWriter.close();
		}
	}

	/**
	 * Closes the statement before the result set. Under JDBC, closing a Statement also closes its
	 * current ResultSet, so the second close usually has nothing left to do. A failure on the
	 * statement throws before the result set is tried. Because this runs from finally blocks, its
	 * exception replaces any exception already propagating from the query.
	 */
	private void closeResources(String sql, Statement stmt, ResultSet rs) throws SqliteException {

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new SqliteException("Error closing the statement of: " + sql, e);
			}
		}

		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				throw new SqliteException("Error closing the result set of: " + sql, e);
			}
		}
	}

}
