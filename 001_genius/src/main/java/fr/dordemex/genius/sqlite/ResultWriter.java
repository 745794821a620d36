package fr.dordemex.genius.sqlite;

import fr.dordemex.genius.exception.SqliteException;
import fr.dordemex.genius.main.GEnvironment;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Class containing methods to write result tables into an SQLite file.
 */
public class ResultWriter extends SqliteBase {

	private static final String VALUES = "VALUES";
	private static final String INSERT_INTO = "INSERT INTO";
	
	private static final String BRACKET_END = ")";

	private static final String BRACKET_INI = "(";

	private static final String QUESTION_MARK = "?";
	/**
	 * Buffers keyed by table name; a name is present only once both of its tables were created.
	 */
	private Map<String, TableDataBuffer> m_tableDataBufferMap = new HashMap<String, TableDataBuffer>();
	
	/**
	 * Instanciates a new Result writer
	 *
	 * @param newFile an SQLite file
	 */
	public ResultWriter(File newFile) {
		super(newFile);
	}

	/**
	 * Creates the "<name>_definition" metadata table, then the value table, then registers the
	 * buffer. If a CREATE fails, no buffer is registered for the name.
	 */
	public void addTable(String tableName) throws SqliteException {
		if (m_tableDataBufferMap.containsKey(tableName)) {
			throw new SqliteException(GEnvironment.trf("Table with nale %s is already defined", tableName));
		}
		
		//create table definition
		createTableDefinition(tableName);
		//create table value
		createTableValue(tableName);
		TableDataBuffer tableDataBuffer = new TableDataBuffer();
		m_tableDataBufferMap.put(tableName, tableDataBuffer);		
	}

	/**
	 * Add a column, must be called before writting any data
	 *
	 * @param name column name
	 * @param description a description of the column  
	 * @param columnType the data type of the column
	 * @param unitString Unit name
	 * @param gapThreshold Gap threshold value, can be null
	 */
	public void addColumn(String tableName, String name, String description, ColumnInfo.ColumnType columnType, String unitString, Double gapThreshold, boolean userVisible) throws SqliteException {
		ColumnInfo columnInfo = new ColumnInfo(name, description, columnType, unitString, gapThreshold, userVisible);
		// The buffer rejects a duplicate name before any SQL runs, so the database never gets a
		// second column of that name. An unknown table name fails here with a
		// NullPointerException.
		m_tableDataBufferMap.get(tableName).addColumn(columnInfo);

		//insert column definition in database
		insertColumnDefinition(tableName, columnInfo);
		//update table value schema
		updateTableValueSchema(tableName, columnInfo);
	}

	/**
	 * Add a value corresponding to a column
	 *
	 * @param columnName name of the column
	 * @param value value to store
	 */
	public void addValue(String tableName, String columnName, double value) {
		// Doubles are converted by the column unit in the buffer; the int and String overloads
		// store the value unchanged.
		m_tableDataBufferMap.get(tableName).addValue(columnName, value);
	}

	public void addValue(String tableName, String columnName, int value) {
		m_tableDataBufferMap.get(tableName).addValue(columnName, value);
	}
	public void addValue(String tableName, String columnName, String value) {
		m_tableDataBufferMap.get(tableName).addValue(columnName, value);
	}

	/**
	 * Writes in database the values of the added columns.
	 */
	public void writeLine(String tableName) throws SqliteException {
		// Both lists follow the buffer's column order, so each placeholder matches its column.
		// Example: columns a and b give "INSERT INTO t(a,b)VALUES(?,?)".
		String columns = getColums(tableName);
		String columnsMark = getColumsMark(tableName);
		String sql = INSERT_INTO + " " + tableName + BRACKET_INI + columns + BRACKET_END + VALUES + BRACKET_INI + columnsMark + BRACKET_END;
		PreparedStatement pstmt = null;
		// Values are cleared in every case, also after a failure, so every column must be set
		// again before the next writeLine.
		try {
			pstmt = getPreparedStatement(sql);
			setValues(pstmt, tableName);
			pstmt.executeUpdate();
		}catch(SQLException e) {
			throw new SqliteException("Error writing a new line executing the statement: " + sql, e);
		}finally {
			//close resources
			closeResources(pstmt);
			//clear data
			clearValues(tableName);
		}
	}

	/**
	 * Creates the column definition table of the given table.
	 */
	private void createTableDefinition(String tableName) throws SqliteException {
		//create table definition
		String sqlString = String.format((Locale) null, "CREATE TABLE  %s_definition (id  INTEGER, name TEXT, unit TEXT, description TEXT, type TEXT, gapThreshold REAL, userVisible BOOL, PRIMARY KEY(id));", tableName);
		// The id column is an INTEGER PRIMARY KEY that the inserts never supply, so SQLite assigns
		// it.
		executeStatement(sqlString);
	}

	private void createTableValue(String tableName) throws SqliteException {
		//create table value
		String sqlString = String.format((Locale) null, "CREATE TABLE  %s (id  INTEGER, PRIMARY KEY(id));", tableName);
		executeStatement(sqlString);
	}

	private void insertColumnDefinition(String tableName, ColumnInfo column) throws SqliteException {
		//insert column definition
		String sql = String.format("INSERT INTO %s_definition (name, unit, description, type, gapThreshold, userVisible) VALUES (?,?,?,?,?,?)", tableName);
		PreparedStatement pstmt = null;
		try {
			pstmt = getPreparedStatement(sql);
			pstmt.setString(1, column.getName());
			pstmt.setString(2, column.getUnitName());
			pstmt.setString(3, column.getDescription());
			// Stored under the enum name, which ResultReader reads back as the column type.
			pstmt.setString(4, column.getType().toString());
			// A null gap threshold is stored as SQL NULL.
			pstmt.setObject(5, column.getGapThreshold());
			pstmt.setBoolean(6, column.getUserVisible());
			pstmt.executeUpdate();
		}catch(SQLException e) {
			throw new SqliteException("Error inserting the column definition executing the statement: " + sql, e);
		}finally {
			//close resources
			closeResources(pstmt);
		}
	}

	private void updateTableValueSchema(String tableName, ColumnInfo column) throws SqliteException {
		// %n inserts the platform line separator, which SQL treats as whitespace. Column name and
		// type are inserted as text, not bound. STRING and DATE are declared TEXT: SQLite gives
		// their names numeric affinity, which would store a text such as "007" as the number 7.
		ColumnInfo.ColumnType type = column.getType();
		String sqlType = type == ColumnInfo.ColumnType.STRING || type == ColumnInfo.ColumnType.DATE ? "TEXT" : type.toString();
		String sql = String.format("ALTER TABLE %s%nADD COLUMN %s %s;", tableName, column.getName(), sqlType);
		executeStatement(sql);
	}

	/**
	 * Sets the buffered values of the current row into the prepared statement, according to the column types.
	 * @param pstmt Prepared statement
	 * @throws SQLException
	 * @throws SqliteException 
	 */
	private void setValues(final PreparedStatement pstmt, String tableName) throws SQLException, SqliteException {
		// A column without a value in the current row, which after clearValues means every column,
		// stops the write with a SqliteException. Index i follows the column list, the same order
		// used to build the SQL.
		TableDataBuffer tableDataBuffer = m_tableDataBufferMap.get(tableName);
		int i = 1;
		for(String columnName : tableDataBuffer.getColumnNameList()) {
			ColumnInfo columnInfo = tableDataBuffer.getColumnInfo(columnName); 
			final Object value = tableDataBuffer.getValue(columnName);
			if(value==null) {
				throw new SqliteException(GEnvironment.trf("Value for column %s is null", columnName));
			}
			switch (columnInfo.getType()) {
			case STRING:
			case DATE:
				pstmt.setString(i, value.toString());
				break;
			case INTEGER:
				// intValue truncates toward zero, e.g. 2.9 becomes 2. A String value in an INTEGER
				// or REAL column is rejected.
				pstmt.setInt(i, asInteger(value));
				break;
			case REAL:
				pstmt.setDouble(i, asDouble(value));
				break;
			default:
				break;
			}
			i++;
		}
	}

	/** Builds the coma separated list of columns names  */ 
	private String getColums(String tableName) {
		TableDataBuffer tableDataBuffer = m_tableDataBufferMap.get(tableName);
		// With no columns the trimmed length is -1 and substring throws
		// StringIndexOutOfBoundsException.
		StringBuilder result = new StringBuilder();
		for(String columnName : tableDataBuffer.getColumnNameList()) {
			result.append(columnName).append(COMMA);
		}
		//remove the last separator
		return result.substring(0, result.length() - COMMA.length());
	}

	/**Builds the desired number of ? (1 per column)  */ 
	private String getColumsMark(String tableName) {
		TableDataBuffer tableDataBuffer = m_tableDataBufferMap.get(tableName);
		StringBuilder result = new StringBuilder();
		for(int i = 0; i< tableDataBuffer.getColumnNameList().size(); i++) {
			result.append(QUESTION_MARK).append(COMMA);
		}
		//remove the last separator
		return result.substring(0, result.length() - COMMA.length());
	}

	private void clearValues(String tableName) {
		m_tableDataBufferMap.get(tableName).clearValues();	
	}

	private Double asDouble(final Object o) throws SqliteException {
		Double val = null;
		if (o instanceof Number) {
			val = ((Number) o).doubleValue();
		} else {
			throw new SqliteException("Error casting object to double: " + o);
		}
		return val;
	}

	private Integer asInteger(final Object o) throws SqliteException {
		Integer val = null;
		if (o instanceof Number) {
			val = ((Number) o).intValue();
		} else {
			throw new SqliteException("Error casting object to integer: " + o);
		}
		return val;
	}

	/**
	 * Accepts null for the case where preparing the statement failed.
	 */
	private void closeResources(PreparedStatement pstmt) throws SqliteException {
		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			throw new SqliteException("Error closing the result set of the prepared statement", e);
		}
	}

}
