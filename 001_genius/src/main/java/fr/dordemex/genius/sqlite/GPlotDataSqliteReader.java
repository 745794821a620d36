package fr.dordemex.genius.sqlite;

import fr.dordemex.genius.exception.GPlotDataReaderException;
import fr.dordemex.genius.exception.SqliteException;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.plots.GPlotColumnInfo;
import fr.dordemex.genius.plots.GPlotDataReaderInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads a SQLite result file written by ResultWriter for plots: each table is a dataset, and its
 * columns are the rows of its definition table. load() reads the table and column definitions;
 * each value getter opens the file, reads the columns through ResultReader and closes it again.
 * Values are given in the unit of the column; DATE values become days since 2000-01-01 00:00 GMT.
 */
public class GPlotDataSqliteReader implements GPlotDataReaderInterface {

	private static final double MS_PER_DAY = 8.64E07;
	/** 2000-01-01T00:00:00.000 GMT, in ms since 1970-01-01. */
	private static final long DATE_ORIGIN_MS = 946684800000L;

	/** Format of the DATE values, as in MADONA files. */
	private final SimpleDateFormat m_dateFormat;
	private File m_file;
	private ResultReader m_resultReader;
	private List<String> m_datasetList = new ArrayList<String>();
	/** Column definitions of each table, in the order of its definition table. */
	private Map<String, List<ColumnInfo>> m_columnInfoMap = new HashMap<String, List<ColumnInfo>>();
	private Map<String, List<GPlotColumnInfo>> m_plotColumnInfoMap = new HashMap<String, List<GPlotColumnInfo>>();

	public GPlotDataSqliteReader() {
		m_dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		m_dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@Override
	public void load(File file) throws GPlotDataReaderException {
		// Opening a missing file would create an empty database.
		if (!file.isFile()) {
			throw new GPlotDataReaderException(GEnvironment.trf("File not found: %s", file.getAbsolutePath()));
		}
		// The definitions are read aside and replace the previous file's only once all are read,
		// so a failed load leaves the reader as it was.
		ResultReader resultReader = new ResultReader(file);
		List<String> datasetList = new ArrayList<String>();
		Map<String, List<ColumnInfo>> columnInfoMap = new HashMap<String, List<ColumnInfo>>();
		Map<String, List<GPlotColumnInfo>> plotColumnInfoMap = new HashMap<String, List<GPlotColumnInfo>>();
		try {
			resultReader.open();
			for (String tableName : resultReader.getTableNames()) {
				List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();
				List<GPlotColumnInfo> plotColumnInfoList = new ArrayList<GPlotColumnInfo>();
				int numberColumns = resultReader.getNumberColumns(tableName);
				for (int i = 0; i < numberColumns; i++) {
					ColumnInfo columnInfo = resultReader.getColumnInfoByIndex(tableName, i);
					columnInfoList.add(columnInfo);
					String unitName = columnInfo.getUnitName() == null ? "" : columnInfo.getUnitName();
					plotColumnInfoList.add(new GPlotColumnInfo(i, columnInfo.getName(), unitName,
							columnInfo.getDescription(), columnInfo.getGapThreshold(), columnInfo.getUserVisible()));
				}
				datasetList.add(tableName);
				columnInfoMap.put(tableName, columnInfoList);
				plotColumnInfoMap.put(tableName, plotColumnInfoList);
			}
		} catch (SqliteException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			resultReader.close();
		}
		m_resultReader = resultReader;
		m_datasetList = datasetList;
		m_columnInfoMap = columnInfoMap;
		m_plotColumnInfoMap = plotColumnInfoMap;
		m_file = file;
	}

	/** @return the table names, definition tables excepted */
	@Override
	public List<String> getDatasetList() {
		return Collections.unmodifiableList(m_datasetList);
	}

	/** @return the number of columns of the table, 0 for an unknown table */
	@Override
	public int getNumberColums(String datasetId) {
		List<GPlotColumnInfo> plotColumnInfoList = m_plotColumnInfoMap.get(datasetId);
		return plotColumnInfoList == null ? 0 : plotColumnInfoList.size();
	}

	@Override
	public GPlotColumnInfo getColumnInfo(String datasetId, int columnIndex) {
		return m_plotColumnInfoMap.get(datasetId).get(columnIndex);
	}

	/** Finds the column by name, ignoring case; null if absent. The index is not used. */
	@Override
	public GPlotColumnInfo getColumnInfo(String datasetId, String columnName, int columnIndex) {
		for (GPlotColumnInfo columnInfo : m_plotColumnInfoMap.get(datasetId)) {
			if (columnInfo.getName().equalsIgnoreCase(columnName)) {
				return columnInfo;
			}
		}
		return null;
	}

	@Override
	public List<Double[]> getXYColumns(String datasetId, int xColumn, int yColumn) throws GPlotDataReaderException {
		return getColumns(datasetId, xColumn, yColumn);
	}

	@Override
	public List<Double[]> getColumns(String datasetId, Integer... columnIndexList) throws GPlotDataReaderException {
		List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();
		for (int columnIndex : columnIndexList) {
			columnInfoList.add(m_columnInfoMap.get(datasetId).get(columnIndex));
		}
		return readColumns(datasetId, columnInfoList);
	}

	@Override
	public List<Double[]> getXYColumns(String datasetId, String xColumnName, String yColumnName)
			throws GPlotDataReaderException {
		return getColumns(datasetId, xColumnName, yColumnName);
	}

	@Override
	public List<Double[]> getColumns(String datasetId, String... columnNameList) throws GPlotDataReaderException {
		List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();
		for (String columnName : columnNameList) {
			GPlotColumnInfo plotColumnInfo = getColumnInfo(datasetId, columnName, 0);
			if (plotColumnInfo == null) {
				throw new GPlotDataReaderException(GEnvironment.trf("No column %s in %s", columnName, datasetId));
			}
			columnInfoList.add(m_columnInfoMap.get(datasetId).get(plotColumnInfo.getIndex()));
		}
		return readColumns(datasetId, columnInfoList);
	}

	/** @return the values as stored, as text; REAL values in the unit of the column */
	@Override
	public List<String[]> getColumnsAsString(String datasetId, Integer... columnIndexList)
			throws GPlotDataReaderException {
		List<String[]> columnData = new ArrayList<String[]>();
		try {
			m_resultReader.open();
			for (int columnIndex : columnIndexList) {
				List<Object> values = m_resultReader.getColumns(datasetId, m_columnInfoMap.get(datasetId).get(columnIndex));
				String[] texts = new String[values.size()];
				for (int i = 0; i < texts.length; i++) {
					texts[i] = String.valueOf(values.get(i));
				}
				columnData.add(texts);
			}
		} catch (SqliteException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			m_resultReader.close();
		}
		return columnData;
	}

	/** Closes the file if a getter left it open; the reader stays loaded. */
	@Override
	public void close() throws GPlotDataReaderException {
		if (m_resultReader != null) {
			m_resultReader.close();
		}
	}

	@Override
	public boolean fileIsLoaded() {
		return (m_file != null);
	}

	/**
	 * Reads the columns of a table as numbers: DATE values in days since 2000-01-01, STRING values
	 * parsed as numbers.
	 */
	private List<Double[]> readColumns(String tableName, List<ColumnInfo> columnInfoList)
			throws GPlotDataReaderException {
		List<Double[]> columnData = new ArrayList<Double[]>();
		try {
			m_resultReader.open();
			for (ColumnInfo columnInfo : columnInfoList) {
				List<Object> values = m_resultReader.getColumns(tableName, columnInfo);
				Double[] numbers = new Double[values.size()];
				for (int i = 0; i < numbers.length; i++) {
					numbers[i] = toDouble(columnInfo, values.get(i));
				}
				columnData.add(numbers);
			}
		} catch (SqliteException | ParseException | NumberFormatException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			m_resultReader.close();
		}
		return columnData;
	}

	private double toDouble(ColumnInfo columnInfo, Object value) throws ParseException {
		switch (columnInfo.getType()) {
		case DATE:
			return (m_dateFormat.parse((String) value).getTime() - DATE_ORIGIN_MS) / MS_PER_DAY;
		case STRING:
			return Double.parseDouble((String) value);
		default:
			return ((Number) value).doubleValue();
		}
	}
}
