/*
 * Defines a reader that loads a file once and then serves column metadata and column values,
 * chosen by index or by name within a dataset id. The getters read from the file given to load, so
 * load comes first; fileIsLoaded reports whether a load succeeded.
 */
package fr.dordemex.genius.plots;

import fr.dordemex.genius.exception.GPlotDataReaderException;

import java.io.File;
import java.util.List;

public interface GPlotDataReaderInterface {
	
	public void load(File file) throws GPlotDataReaderException ;
	
	public List<String> getDatasetList()  throws GPlotDataReaderException ;
	
	public int getNumberColums(String datasetId);
	
	public GPlotColumnInfo getColumnInfo(String datasetId, int columnIndex);

	public GPlotColumnInfo getColumnInfo(String datasetId, String columnName, int columnIndex);

	public List<Double[]> getXYColumns(String datasetId, int xColumn, int yColumn) 
			throws GPlotDataReaderException ;
	
	/**
	 * GPlotDataMadonaReader returns one array per requested column, in the order requested, each
	 * holding one value per data row.
	 */
	public List<Double[]> getColumns(String datasetId, Integer... columnIndexList)
			throws GPlotDataReaderException;
	
	public List<Double[]> getXYColumns(String datasetId, String xColumnName, String yColumnName) 
			throws GPlotDataReaderException ;
	
	public List<Double[]> getColumns(String datasetId, String... columnNameList)
			throws GPlotDataReaderException;
	
	/**
	 * Returns the raw text of each requested column, with no number or date conversion.
	 */
	public List<String[]> getColumnsAsString(String datasetId, Integer... columnIndexList)
			throws GPlotDataReaderException;
	
	public void close() throws GPlotDataReaderException;

	public boolean fileIsLoaded();
}
