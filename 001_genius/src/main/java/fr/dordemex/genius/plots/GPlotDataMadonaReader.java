/*
 * Reads a whitespace-separated text table and hands its columns to the plotting code as arrays of
 * Double or String. load scans the header once: it skips lines up to one starting with "<COL",
 * then parses one column description per line until a line starting with ">". It keeps the column
 * list and a count of the header lines it read. Each data getter then reopens the same file, skips
 * those header lines, splits every remaining non-comment row on blanks and closes the reader. Date
 * columns become fractional days counted from 2000-01-01 00:00:00 GMT.
 */
package fr.dordemex.genius.plots;

import fr.dordemex.genius.exception.GPlotDataReaderException;
import fr.dordemex.genius.main.GEnvironment;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class GPlotDataMadonaReader implements GPlotDataReaderInterface {
	
	/**
	 * Milliseconds in one day (24 × 3600 × 1000), used to turn a millisecond offset into days.
	 */
	private static final double MS_PER_DAY = 8.64E07;
	private static final String BLANK_REGEXP = "\\s+";
	/**
	 * SimpleDateFormat keeps parse state in the instance, so this one shared instance is only used
	 * inside a synchronized block in parseColumnValue.
	 */
	private static final SimpleDateFormat s_dateFormat = createDateFormat();
	/**
	 * Filled lazily by the first constructor call and then shared by every instance.
	 */
	private static Long s_mjd2000MsOffset = null;
	
	private BufferedReader m_bufferedReader;
	private File m_file;
	/**
	 * Number of lines load consumed, up to and including the line that starts with ">"; the
	 * getters use it to skip the header.
	 */
	private int m_firstDataLine;
	private ArrayList<GPlotColumnInfo> m_columnInfoArray;

	public GPlotDataMadonaReader() {
		initMjd2000Offset();
		m_columnInfoArray = new ArrayList<GPlotColumnInfo>();
	}

	private void initMjd2000Offset() {
		if (s_mjd2000MsOffset == null) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// Clearing to the epoch first zeroes the millisecond field, which set() leaves
			// untouched, so the offset is exactly midnight.
			calendar.setTimeInMillis(0L);
			calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
			s_mjd2000MsOffset = calendar.getTimeInMillis(); // ms from January 1st 1970 to January 1 2000 00:00:00
		}
		
	}

	private BufferedReader openBufferedReader(File file)
			throws GPlotDataReaderException {
		try {
			return new BufferedReader(new InputStreamReader(
					new FileInputStream(file),"UTF8"));
		} catch (FileNotFoundException e) {
			throw new GPlotDataReaderException(e);
		} catch (UnsupportedEncodingException e) {
			throw new GPlotDataReaderException(e);
		}
	}

	/**
	 * Wraps the I/O failure and turns end of file into an exception, so a file cut short inside
	 * the header aborts the read instead of returning null.
	 */
	private String readLineNonNull() throws GPlotDataReaderException {
		String line;
		try {
			line = m_bufferedReader.readLine();
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		}
		if(line == null) {
			throw new GPlotDataReaderException(GEnvironment.trf("End of file reached"));
		}
		return line;
	}

	private boolean isCommentLine(String line) {
		// Matches a line holding only an XML-style comment, with optional blanks around it.
		return line.matches("^\\s*<!--.*-->\\s*$");
	}

	private void searchPattern(String pattern)
			throws GPlotDataReaderException {
		boolean patternFound = false;
		// Every line read is counted, including the line that matches, and a file without the
		// pattern ends in the end-of-file exception.
		while(!patternFound) {
			String line = readLineNonNull();
			m_firstDataLine++;
			patternFound = line.startsWith(pattern);
		}
	}

	/**
	 * Each column line is read as tokens: index, an ignored token, name, unit, with the
	 * description taken between the first "(" and the first ")". For example "2 a POS m~
	 * (position)" gives index 2, name POS, unit "m" and description "position". The first line
	 * after "<COL" is always parsed; the line that starts with ">" ends the loop and is counted
	 * but not parsed.
	 */
	private void readColumnInformation() throws GPlotDataReaderException {
		String line = readLineNonNull();
		m_firstDataLine++;
		do {
			StringTokenizer st = new StringTokenizer(line);
			int index = Integer.parseInt(st.nextToken());
			st.nextToken();
			String name = st.nextToken();
			String unit = st.nextToken();
			int beginIndex = line.indexOf("(");
			int endIndex = line.indexOf(")");
			String desc = line.substring(beginIndex + 1, endIndex);
			unit = unit.replace("~", "");
			GPlotColumnInfo columnInfo = new GPlotColumnInfo(index, name, unit, desc, null, true);
			m_columnInfoArray.add(columnInfo);
			line = readLineNonNull();
			m_firstDataLine++;
		} while (!line.startsWith(">"));
	}

	@Override
	public void load(File file) throws GPlotDataReaderException {
		// Reset so that reloading another file does not add to the previous header's count or
		// columns; a failed load puts the previous header back.
		ArrayList<GPlotColumnInfo> previousColumnInfoArray = m_columnInfoArray;
		int previousFirstDataLine = m_firstDataLine;
		m_firstDataLine = 0;
		m_columnInfoArray = new ArrayList<GPlotColumnInfo>();
		try {
			m_bufferedReader = openBufferedReader(file);
			searchPattern("<COL");
			readColumnInformation();
		} catch (GPlotDataReaderException e) {
			m_columnInfoArray = previousColumnInfoArray;
			m_firstDataLine = previousFirstDataLine;
			// The file is released before the error is passed on.
			if (m_bufferedReader != null) {
				try {
					m_bufferedReader.close();
				} catch (IOException closeException) {
					e.addSuppressed(closeException);
				}
			}
			throw e;
		}
		// Set only after the header parsed, so fileIsLoaded stays false after a failed first load.
		m_file = file;
		try {
			// The header reader is closed here; each getter opens its own reader on m_file.
			m_bufferedReader.close();
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		}
	}
	
	@Override
	public List<String> getDatasetList() {
		return null;
	}

	@Override
	public int getNumberColums(String datasetId) {
		// The dataset id is not used; the count is the number of header column lines.
		return m_columnInfoArray.size();
	}

	@Override
	public GPlotColumnInfo getColumnInfo(String datasetId, int columnIndex) {
		return m_columnInfoArray.get(columnIndex);
	}

	@Override
	public GPlotColumnInfo getColumnInfo(String datasetId, String columnName, int columnIndex) {
		GPlotColumnInfo columnInfo = null;
		for(int i=0; i<m_columnInfoArray.size() && columnInfo==null; i++) {
			if(m_columnInfoArray.get(i).getName().equalsIgnoreCase(columnName)) {
				columnInfo = m_columnInfoArray.get(i);
			}
		}
		return columnInfo;
	}

	@Override
	public ArrayList<Double[]> getXYColumns(String datasetId, int xColumn, int yColumn)
			throws GPlotDataReaderException {
		
		ArrayList<Double> xColumnData = new ArrayList<Double>();
		ArrayList<Double> yColumnData = new ArrayList<Double>();
		try {
			m_bufferedReader = openBufferedReader(m_file);
			// Reads m_firstDataLine + 1 lines before the data loop, and a file shorter than that
			// fails through readLineNonNull.
			for (int i = 0; i <= m_firstDataLine; i++) {
				readLineNonNull();
			}
			String line = m_bufferedReader.readLine();
			while (line != null) {
				if (!isCommentLine(line)) {
					// Trimming first keeps a leading blank from producing an empty first token: "
					// 1.0  2.5" splits to ["1.0", "2.5"].
					String[] splitLine = line.trim().split(BLANK_REGEXP);
					// The column number is both the position in the split row and the index into
					// the header column list that decides whether the value is a date.
					double xValue = parseColumnValue(xColumn, splitLine[xColumn]);
					xColumnData.add(xValue);
					double yValue = parseColumnValue(yColumn, splitLine[yColumn]);
					yColumnData.add(yValue);
				}
				line = m_bufferedReader.readLine();
			}
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		} catch (ParseException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			try {
				m_bufferedReader.close();
			} catch (IOException e) {
				// A failure to close only beeps, so it never replaces the result or the exception
				// already on its way out.
				Toolkit.getDefaultToolkit().beep();
			}
		}
		ArrayList<Double[]> columnData = new ArrayList<Double[]>();
		columnData.add(xColumnData.toArray(new Double[xColumnData.size()]));
		columnData.add(yColumnData.toArray(new Double[yColumnData.size()]));
		return columnData;
	}

	@Override
	public List<Double[]> getColumns(String datasetId, Integer... columnIndexList)
			throws GPlotDataReaderException {
		
		// One list per requested column, so the returned arrays follow the order of the requested
		// indexes.
		ArrayList<List<Double>> columnDataList = new ArrayList<List<Double>>();
		for(int i=0; i<columnIndexList.length; i++) {
			columnDataList.add(new ArrayList<Double>());
		}
		try {
			m_bufferedReader = openBufferedReader(m_file);
			for (int i = 0; i <= m_firstDataLine; i++) {
				readLineNonNull();
			}
			String line = m_bufferedReader.readLine();
			while (line != null) {
				if (!isCommentLine(line)) {
					String[] splitLine = line.trim().split(BLANK_REGEXP);
					int columnDataIndex = 0;
					for (int columnIndex : columnIndexList) {
						double value = parseColumnValue(columnIndex, splitLine[columnIndex]);
						columnDataList.get(columnDataIndex).add(value);
						columnDataIndex++;
					}
				}
				line = m_bufferedReader.readLine();
			}
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		} catch (ParseException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			try {
				m_bufferedReader.close();
			} catch (IOException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
		List<Double[]> columnData = new ArrayList<Double[]>();
		for(int i=0; i<columnIndexList.length; i++) {
			List<Double> columnValues = columnDataList.get(i);
			columnData.add(columnValues.toArray(new Double[columnValues.size()]));
		}
		return columnData;
	}

	@Override
	public ArrayList<Double[]> getXYColumns(String datasetId, String xColumnName, String yColumnName)
			throws GPlotDataReaderException {
		
		ArrayList<Double> xColumnData = new ArrayList<Double>();
		ArrayList<Double> yColumnData = new ArrayList<Double>();
		GPlotColumnInfo xColumnInfo = getColumnInfo(datasetId, xColumnName, 0);
		GPlotColumnInfo yColumnInfo = getColumnInfo(datasetId, yColumnName, 0);
		// Header indexes need not start at zero, so the smallest one is subtracted to get the row
		// position: with header indexes 1, 2, 3, a name on index 3 reads token 2.
		int firstIndex = getFirstMadonaIndex();
		
		int xColumnIndex = xColumnInfo.getIndex() - firstIndex;
		int yColumnIndex = yColumnInfo.getIndex() - firstIndex;
		
		try {
			m_bufferedReader = openBufferedReader(m_file);
			for (int i = 0; i <= m_firstDataLine; i++) {
				readLineNonNull();
			}
			String line = m_bufferedReader.readLine();
			while (line != null) {
				if (!isCommentLine(line)) {
					String[] splitLine = line.trim().split(BLANK_REGEXP);
					double xValue = parseColumnValue(xColumnIndex, splitLine[xColumnIndex]);
					xColumnData.add(xValue);
					double yValue = parseColumnValue(yColumnIndex, splitLine[yColumnIndex]);
					yColumnData.add(yValue);
				}
				line = m_bufferedReader.readLine();
			}
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		} catch (ParseException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			try {
				m_bufferedReader.close();
			} catch (IOException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
		ArrayList<Double[]> columnData = new ArrayList<Double[]>();
		columnData.add(xColumnData.toArray(new Double[xColumnData.size()]));
		columnData.add(yColumnData.toArray(new Double[yColumnData.size()]));
		return columnData;
	}

	@Override
	public List<Double[]> getColumns(String datasetId, String... columnNameList)
			throws GPlotDataReaderException {
		
		ArrayList<List<Double>> columnDataList = new ArrayList<List<Double>>();
		for(int i=0; i<columnNameList.length; i++) {
			columnDataList.add(new ArrayList<Double>());
		}
		try {
			m_bufferedReader = openBufferedReader(m_file);
			for (int i = 0; i <= m_firstDataLine; i++) {
				readLineNonNull();
			}
			String line = m_bufferedReader.readLine();
			while (line != null) {
				if (!isCommentLine(line)) {
					String[] splitLine = line.trim().split(BLANK_REGEXP);
					int columnDataIndex = 0;
					for (String columnName : columnNameList) {
						// The name lookup and the smallest header index are recomputed for every
						// row and every requested name.
						GPlotColumnInfo columnInfo = getColumnInfo(datasetId, columnName, 0);
						int columnIndex = columnInfo.getIndex() - getFirstMadonaIndex();
						double value = parseColumnValue(columnIndex, splitLine[columnIndex]);
						columnDataList.get(columnDataIndex).add(value);
						columnDataIndex++;
					}
				}
				line = m_bufferedReader.readLine();
			}
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		} catch (ParseException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			try {
				m_bufferedReader.close();
			} catch (IOException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
		List<Double[]> columnData = new ArrayList<Double[]>();
		for(int i=0; i<columnNameList.length; i++) {
			List<Double> columnValues = columnDataList.get(i);
			columnData.add(columnValues.toArray(new Double[columnValues.size()]));
		}
		return columnData;
	}

	@Override
	public List<String[]> getColumnsAsString(String datasetId,
			Integer... columnIndexList) throws GPlotDataReaderException {
		
		ArrayList<List<String>> columnDataList = new ArrayList<List<String>>();
		for(int i=0; i<columnIndexList.length; i++) {
			columnDataList.add(new ArrayList<String>());
		}
		try {
			m_bufferedReader = openBufferedReader(m_file);
			for (int i = 0; i <= m_firstDataLine; i++) {
				readLineNonNull();
			}
			String line = m_bufferedReader.readLine();
			while (line != null) {
				if (!isCommentLine(line)) {
					String[] splitLine = line.trim().split(BLANK_REGEXP);
					int columnDataIndex = 0;
					for (int columnIndex : columnIndexList) {
						// Tokens are kept as written, with no date or number parsing, so this
						// method cannot raise a ParseException.
						String value = splitLine[columnIndex];
						columnDataList.get(columnDataIndex).add(value);
						columnDataIndex++;
					}
				}
				line = m_bufferedReader.readLine();
			}
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		} finally {
			try {
				m_bufferedReader.close();
			} catch (IOException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
		List<String[]> columnData = new ArrayList<String[]>();
		for(int i=0; i<columnIndexList.length; i++) {
			List<String> columnValues = columnDataList.get(i);
			columnData.add(columnValues.toArray(new String[columnValues.size()]));
		}
		return columnData;
	}

	@Override
	public void close() throws GPlotDataReaderException {
		try {
			// Closes whichever reader was opened last; load and every getter have already closed
			// their own.
			m_bufferedReader.close();
		} catch (IOException e) {
			throw new GPlotDataReaderException(e);
		}
	}

	private double parseColumnValue(int columnIndex, String valueString)
			throws ParseException {
		double value;
		// A date value becomes days from 2000-01-01 00:00:00 GMT: "2000-01-02T12:00:00.000" is
		// 129,600,000 ms after the offset, divided by 86,400,000 gives 1.5.
		if(m_columnInfoArray.get(columnIndex).isDate()) {
			synchronized (s_dateFormat) {
				Date valueDate = s_dateFormat.parse(valueString);
				double valueDateMs = valueDate.getTime() - s_mjd2000MsOffset;
				value = valueDateMs / MS_PER_DAY;
			}
		}else{
			value = Double.parseDouble(valueString);
		}
		return value;
	}
	
	private static SimpleDateFormat createDateFormat() {
		// Dates must carry milliseconds, as in "2000-01-01T00:00:00.000", and are read as GMT
		// whatever the local time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat;
	}

	@Override
	public boolean fileIsLoaded() {
		return (m_file!=null);
	}

	public int getFirstMadonaIndex() {
		// Returns the smallest header index, or Integer.MAX_VALUE when no columns are loaded.
		int firstIndex = Integer.MAX_VALUE;
		for(GPlotColumnInfo columnInfo : m_columnInfoArray) {
			if(columnInfo.getIndex() < firstIndex) {
				firstIndex = columnInfo.getIndex();
			}
		}
		return firstIndex;
	}

}
