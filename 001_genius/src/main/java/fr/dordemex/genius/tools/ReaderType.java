package fr.dordemex.genius.tools;

/**
 * Reader type enumerate
 * 
 */
public enum ReaderType {
    
    /** MADONA file reader : 0 */
	  MADONA("madona",0),
    
    /** SQLITE file reader : 1 */
    SQLITE("sqlite",1);

    /** type string  */
    private final String type;
    
    /** rank */
    private final int rank;
    
    // ========================================================
    // CONSTRUCTOR
    // ========================================================

    /**
     * Set case type string
     * 
     * @param readerType : reader type
     * @param enumRank : rank in enumerated
     */
    ReaderType(final String readerType, final int enumRank) {
      this.type = readerType;
      // The rank must equal the constant's position in declaration order, because getType indexes
      // values() by rank.
      this.rank = enumRank;
    }

    // ========================================================
    // PUBLIC METHODS
    // ========================================================
    
    /**
     * Return string attribute
     * 
     * @return string attribute
     */
    @Override
	  public String toString() {
        // The lowercase type string is returned, not the constant name. The prefix dialog uses it
        // as its choice label.
        return this.type;
    }

    /**
     * Return rank attribute
     * 
     * @return rank attribute
     */
    public int getRank() {
      return this.rank;
    }
    
    /**
     * Return ReaderType in the one of the enum rank is consistent with rank. By default
     * return the first one
     * 
     * @param rank : reader rank
     * @return ReaderType in the one of the enum rank is consistent with rank. By default
     * return the first one
     */
    public static ReaderType getType(final int rank) {
      ReaderType[] readerTypes = ReaderType.values();
      // A rank at or past the end falls back to the first constant, e.g. getType(1) is SQLITE and
      // getType(5) is MADONA. The rank must not be negative, or the array access throws.
      ReaderType readerType = readerTypes[0];
      if (rank < readerTypes.length) {
        // Get the reader type at this rank
        readerType = readerTypes[rank];
      }
      return readerType;
    }
    
  }
