package fr.dordemex.genius.tools;

import fr.dordemex.genius.plots.GPlotDataMadonaReader;
import fr.dordemex.genius.plots.GPlotDataReaderInterface;
import fr.dordemex.genius.plots.GPlotPanel;
import fr.dordemex.genius.sqlite.GPlotDataSqliteReader;

/**
 * Register prefix and description so as than to resette everything after modification
 * 
 */
 public class GPlotData {

  // ========================================================
  // PRIVATE FIELDS
  // ========================================================
  
  /** Suffix of MADONA file */
  private static final String MADONA_SUFFIX = "txt";
  
  /** Suffix of SQLITE file */
  private static final String SQLITE_SUFFIX = "db";

  /** Reader type */
  private ReaderType readerType;
  
  /** suffix of files */
  private String suffix;
  
  /** prefix of files */
  private String prefix;
  
  /** enumerate description */
  private String description;
  
  /** plot panel */
  private GPlotPanel plots;

  // ========================================================
  // CONSTRUCTORS
  // ========================================================

  /**
   * Create plot data
   * @param argPrefix : prefix of files
   * @param argDescription : description
   * @param isMadona : true if Madona reader, false otherwise
   */
   public GPlotData(final String argPrefix, final String argDescription, final boolean isMadona) {

    // Initialise prefix/description
    if (isMadona) {
      // The suffix follows the reader only here: "txt" for MADONA, "db" for SQLITE. setReader
      // later does not change it.
      this.readerType = ReaderType.MADONA;
      this.suffix = MADONA_SUFFIX;
    } else {
      this.readerType = ReaderType.SQLITE;
      this.suffix = SQLITE_SUFFIX;
    }
    this.prefix = argPrefix;
    this.description = argDescription;

    // Set configuration
    this.setConf();
    
  }
  
  // ========================================================
  // PUBLIC METHODS
  // ========================================================

  /**
   * Set reader type
   * @param type : new reader type
   */
  public void setReader(final ReaderType type) {
    // Only the field changes; setConf must be called for the plot panel to use the new reader.
    this.readerType = type;
  }
  
  /**
   * Get reader type
   */
  public ReaderType getReader() {
    return this.readerType;
  }

  /**
   * Set suffix
   * @param newSuffix : new suffix
   */
  public void setSuffix(final String newSuffix) {
    this.suffix = newSuffix;
  }
  
  /**
   * Get suffix
   */
  public String getSuffix() {
    return this.suffix;
  }

  /**
   * Set prefix
   * @param newPrefix : new prefix
   */
  public void setPrefix(final String newPrefix) {
    this.prefix = newPrefix;
  }
  
  /**
   * Get prefix
   */
  public String getPrefix() {
    return this.prefix;
  }

  /**
   * Set description
   * @param newDescription : new description
   */
  public void setDescription(final String newDescription) {
    this.description = newDescription;
  }
  
  /**
   * Get description
   */
  public String getDescription() {
    return this.description;
  }
  
  /**
   * Get plots
   */
  public GPlotPanel getPlots() {
    // Never null after construction, because the constructor ends with setConf.
    return this.plots;
  }

  /**
   * Set configuration
   */
  public void setConf() {
    // Set configuration
    GPlotDataReaderInterface readerInterface = null;
    // Any reader other than MADONA selects the SQLite reader.
    if (this.readerType == ReaderType.MADONA) {
      readerInterface = new GPlotDataMadonaReader();
    } else {
      readerInterface = new GPlotDataSqliteReader();
    }
    
    // Each call replaces the panel with a new one. Holders of a previous getPlots result keep the
    // old panel, which is why GPlot re-reads it on every generic pass.
    this.plots =
        new GPlotPanel("plots", this.prefix, this.suffix, this.description, 0, true, readerInterface, true);
  }  
  
}
