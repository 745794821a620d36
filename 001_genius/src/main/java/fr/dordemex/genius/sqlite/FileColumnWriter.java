package fr.dordemex.genius.sqlite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a text file: a header written by the subclass, then the added columns side by side, each
 * value right-aligned in a field of the column width and fields separated by a blank.
 */
public abstract class FileColumnWriter {

	private static final String SEPARATOR = " ";

	private final String m_fieldFormat;
	/** Formats REAL values with at most the maximum number of decimals, with a dot. */
	private final DecimalFormat m_realFormat;
	/** Columns by position, written in ascending position order. */
	private final Map<Integer, ColumnInfo> m_columnInfoMap = new TreeMap<Integer, ColumnInfo>();
	private final Map<Integer, List<Object>> m_columnValuesMap = new TreeMap<Integer, List<Object>>();
	private File m_file;
	/** Write errors are kept by the PrintWriter and reported by writeColumns. */
	private PrintWriter m_writer;

	/**
	 * @param columnWidth width of a column, in characters
	 * @param maxDecimals maximum number of digits after the decimal point of REAL values
	 */
	public FileColumnWriter(int columnWidth, int maxDecimals) {
		m_fieldFormat = "%" + columnWidth + "s";
		m_realFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		m_realFormat.setMaximumFractionDigits(maxDecimals);
		m_realFormat.setGroupingUsed(false);
	}

	/** Creates (or empties) the file, written in UTF-8. */
	public void createFile(File file) throws IOException {
		m_file = file;
		m_writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
	}

	/** Writes the header lines of the file, before the columns. */
	public abstract void writeHeader(List<ColumnInfo> columnInfoList);

	/** Writes one line of text. */
	public void writeLine(String line) {
		m_writer.println(line);
	}

	/** Writes an empty line. */
	public void writeLine() {
		m_writer.println();
	}

	/**
	 * Adds the values of a column, written by writeColumns at the given position.
	 *
	 * @param columnInfo column definition; its type chooses the value format
	 * @param values values of the column, one per line
	 * @param columnIndex position of the column in the lines
	 */
	public void addColumns(ColumnInfo columnInfo, List<Object> values, int columnIndex) {
		m_columnInfoMap.put(columnIndex, columnInfo);
		m_columnValuesMap.put(columnIndex, values);
	}

	/**
	 * Writes one line per value of the added columns; the first column gives the number of lines.
	 *
	 * @throws IOException if any write to the file failed
	 */
	public void writeColumns() throws IOException {
		if (!m_columnValuesMap.isEmpty()) {
			int lineCount = m_columnValuesMap.values().iterator().next().size();
			for (int i = 0; i < lineCount; i++) {
				StringBuilder line = new StringBuilder();
				for (Map.Entry<Integer, List<Object>> column : m_columnValuesMap.entrySet()) {
					if (line.length() > 0) {
						line.append(SEPARATOR);
					}
					String text = formatValue(m_columnInfoMap.get(column.getKey()), column.getValue().get(i));
					line.append(String.format(m_fieldFormat, text));
				}
				writeLine(line.toString());
			}
		}
		m_writer.flush();
		if (m_writer.checkError()) {
			throw new IOException("Error writing the file: " + m_file.getAbsolutePath());
		}
	}

	/** Closes the file; does nothing if it was not created. */
	public void close() {
		if (m_writer != null) {
			m_writer.close();
		}
	}

	private String formatValue(ColumnInfo columnInfo, Object value) {
		if (columnInfo.getType() == ColumnInfo.ColumnType.REAL && value instanceof Number) {
			return m_realFormat.format(((Number) value).doubleValue());
		}
		return String.valueOf(value);
	}
}
