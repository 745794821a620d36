/*
 * Shows and applies a form for editing a shared GPlotData object, the same object the caller
 * keeps. The constructor fills the reader choice and the text fields once, from the data's values
 * at that time, and fixes the dialog at 250 by 250 with no scrollbars. generic adds the widgets to
 * the dialog. On OK, after writes each field back into the data and rebuilds its plot panel before
 * hiding; on Cancel it only hides, leaving the data untouched.
 */
package fr.dordemex.genius.tools;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GChoice;
import fr.dordemex.genius.highLevel.GEntryString;
import fr.dordemex.genius.lowLevel.GButton;
import fr.dordemex.genius.lowLevel.GDialog;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;

/**
 * Dialog for : change prefix, description, reader, etc. Applies the new configuration on OK
 * 
 */
 public class GDialogPrefix extends GDialog implements GListener {

  // ========================================================
  // PRIVATE FIELDS
  // ========================================================
  
  /** height of the dialog */
  private static final int HEIGHT = 250;

  /** width of the dialog */
  private static final int WIDTH = 250;
  
  /** reader */
  private final GChoice widReader;
  
  /** prefix of files */
  private final GEntryString widPrefix;
  
  /** suffix of files */
  private final GEntryString widSuffix;
  
  /** enumerate description */
  private final GEntryString widDescription;
  
  /** ok button */
  private final GButton butOK;
  
  /** cancel button */
  private final GButton butCancel;

  /** Data to modify */
  private GPlotData data;
  
  // ========================================================
  // CONSTRUCTORS
  // ========================================================

  /**
   * Create prefix modification dialog
   * @param availableData : available data to update
   */
   public GDialogPrefix(GPlotData availableData) {
    // Super class to be implemented
    super("Prefix change ...");

    // Initialise available data
    this.data = availableData;
    
    // Adding widgets
    this.widReader = new GChoice("widReader","Reader:", 
        availableData.getReader().getRank(), 
        new String[] {
            ReaderType.MADONA.toString(), 
            ReaderType.SQLITE.toString()});
    this.widPrefix = new GEntryString("Prefix:", availableData.getPrefix());
    this.widSuffix = new GEntryString("Suffix:", availableData.getSuffix());
    this.widDescription = new GEntryString("Description:", availableData.getDescription());
    this.butOK = new GButton("butOK","OK");
    // The OK button opens a new row and its cell is split in two; Cancel uses newline(false) so it
    // stays on that same row beside OK.
    this.butOK.setConstraint(new GConstraint(
        GConstraint.newline(true),
        GConstraint.alignx(GConstraint.XAlign.Center),
        GConstraint.split(2),
        GConstraint.spanx(2)));
    this.butCancel = new GButton("butCancel","Cancel");
    this.butCancel.setConstraint(new GConstraint(GConstraint.newline(false)));

    // Fixed size
    this.setConstraint(new GConstraint(
        GConstraint.height(HEIGHT),
        GConstraint.width(WIDTH),
        GConstraint.hmin(HEIGHT),
        GConstraint.wmin(WIDTH),
        GConstraint.hmax(HEIGHT),
        GConstraint.wmax(WIDTH)));
    
    // No scroll
    this.setHorizontalScroll(GPanel.ScrollBarVisibility.NEVER);
    this.setVerticalScroll(GPanel.ScrollBarVisibility.NEVER);
  }
  
  // ========================================================
  // PUBLIC METHODS
  // ========================================================

  @Override
  public void display() throws GException {
    generic();
  }

  @Override
  public void generic() throws GException {
    // The widgets are put in this order, which is their layout order; OK must come before Cancel
    // for the two to share the row opened by OK.
    this.put(this.widReader);
    this.put(this.widPrefix);
    this.put(this.widSuffix);
    this.put(this.widDescription);
    this.put(this.butOK);
    this.put(this.butCancel);
  }

  @Override
  public void before(GEvent eve) throws GException {
    // NOP
  }

  @Override
  public void after(GEvent eve) throws GException {
    
    // The choice value is an index that ReaderType.getType maps back to a reader, so the option
    // order in the constructor must match the ranks: index 1 gives SQLITE.
    if (eve.contains(this.butOK)) {
      // Update configuration
      this.data.setReader(ReaderType.getType(this.widReader.getValue()));
      this.data.setPrefix(this.widPrefix.getValue());
      this.data.setSuffix(this.widSuffix.getValue());
      this.data.setDescription(this.widDescription.getValue());
      // setConf must run after all the setters because it builds a new plot panel from the stored
      // fields. The caller sees the new panel only when it next reads getPlots.
      this.data.setConf();
      
      // Hide, no cancel then
      this.hide(false);
      
    }
    // OK and Cancel are checked separately, so an event that holds both buttons would apply the
    // new values and then hide the dialog as cancelled.
    if (eve.contains(this.butCancel)) {
      // Hide, cancelled
      this.hide(true);
    }

  }  
  
  
}
