/*
 * Buffers one table's column definitions and a single pending row of values for ResultWriter.
 * Columns keep the order they were added in, and ResultWriter walks that order to build both the
 * column list and the placeholders, so values bind by position. Each addValue replaces the value
 * stored under that name, and clearValues empties the row after each write.
 */
package fr.dordemex.genius.sqlite;

import fr.dordemex.genius.exception.SqliteException;
import fr.dordemex.genius.main.GEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableDataBuffer {

	private final Map<String, Object> m_dataMap = new HashMap<String, Object>();
	private final Map<String, ColumnInfo> m_columnInfoMap = new HashMap<String, ColumnInfo>();
	private final List<String> m_columnList = new ArrayList<String>();

	
	
	/**
	 * Add a column, must be called before writting any data.
	 */
	public void addColumn(ColumnInfo columnInfo) throws SqliteException {
		String columnName = columnInfo.getName();
		// A repeated name would appear twice in the INSERT column list, so it is rejected here.
		if (m_columnList.contains(columnName)) {
			throw new SqliteException(GEnvironment.trf("Column with name %s already exists", columnName));
		}
		m_columnList.add(columnName);
		m_columnInfoMap.put(columnName, columnInfo);
		m_dataMap.put(columnName, null);
	}

	/** Adds a value, optionaly converted into the FIle value  */
	public void addValue(String columnName, double value) {
		ColumnInfo columnInfo = m_columnInfoMap.get(columnName);
		double fileValue;
		// The column must already be added, or columnInfo is null here; with no unit the value is
		// stored as given, otherwise the unit converts it from memory to file form.
		if (columnInfo.getUnit() == null) {
			fileValue = value;
		} else {
			fileValue = columnInfo.getUnit().convertFromMemory(value);
		}
		m_dataMap.put(columnName, fileValue); 
	}
	
	/** Adds a value  */
	public void addValue(String columnName, int value) {
		m_dataMap.put(columnName, value);
	}
	
	/** Adds a value  */
	public void addValue(String columnName, String value) {
		m_dataMap.put(columnName, value); 
	}
	
	public List<String> getColumnNameList() {
		return Collections.unmodifiableList(m_columnList);
	}
	
	public ColumnInfo getColumnInfo(String columnName) {
		return m_columnInfoMap.get(columnName);
	}
	
	public Object getValue(String columnName) {
		return m_dataMap.get(columnName);
	}

	/** Clear values corresponding to the current row  */
	public void clearValues() {
		m_dataMap.clear();
	}
}
