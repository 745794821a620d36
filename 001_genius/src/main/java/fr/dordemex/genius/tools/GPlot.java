package fr.dordemex.genius.tools;

import fr.dordemex.genius.exception.GEnvironmentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GMenu;
import fr.dordemex.genius.highLevel.GMenuBar;
import fr.dordemex.genius.highLevel.GMenuItem;
import fr.dordemex.genius.loggers.GConsoleLogger;
import fr.dordemex.genius.lowLevel.GFrame;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.standardapplication.GAboutDialog;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

/**
 * Plot utility for MADONA/SqLite files
 * 
 */
public class GPlot extends GPanel implements GListener {

  // ========================================================
  // PRIVATE FIELDS
  // ========================================================

  /** height of the panel */
  private static final int HEIGHT = 700;

  /** width of the panel */
  private static final int WIDTH = 900;

  /** not kwnow string */
  private static final String NOT_KNOWN = " not known ...";

  /** command line argument : help */
  private static final String HELP_S = "-h";

  /** command line argument : help */
  private static final String HELP_L = "--help";

  /** Bar for menu management */
  private final GMenuBar bar;

  /** Conf button */
  private final GMenuItem itemConf;

  /** About dialog */
  private final GMenuItem itemAbout;

  /** about dialog */
  private final GAboutDialog aboutDialog;

  /** Data panel */
  private GPlotData data;

  /** if true, show prefix dialog */
  private boolean isDialogPrefix;

  /** generic dialog */
  private GDialogPrefix dialogPrefix;

  // ========================================================
  // CONSTRUCTORS
  // ========================================================

  /**
   * Panel configuration
   * 
   * @param argId : id of this widget
   * @param prefix : prefix of files
   * @param description : description (just text)
   * @param isMadona : true -> Madona, false -> Sqlite
   */
  public GPlot(final String argId, final String prefix, final String description, final boolean isMadona) {
    // Super class to be implemented
    super(argId);

    // Update data
    this.data = new GPlotData(prefix, description, isMadona);
    this.data.setConf();

    // Not dialog for prefix modification
    this.isDialogPrefix = false;

    // Conf menu
    this.itemConf = new GMenuItem("itemConf", "Set configuration ...");
    final GMenu confMenu = new GMenu("confMenu", "Conf");
    confMenu.add(this.itemConf);

    // Set about dialog and menu
    this.itemAbout = new GMenuItem("itemAbout", "?");
    final GMenu aboutMenu = new GMenu("aboutMenu", "About");
    aboutMenu.add(this.itemAbout);
    this.bar = new GMenuBar("menuBar", this);
    this.bar.add(confMenu);
    this.bar.add(aboutMenu);

    // Set about dialog : customize .. ;-)
    this.aboutDialog = new GAboutDialog("Gplot utility",
        "Utility tool to plot MADONA/SqLite files", "CNES", "V1.9 (July 2019)",
        "/fr/dordemex/genius/icons/logoCNES.jpg");

    // Create prefix dialog with current conf
    this.dialogPrefix = new GDialogPrefix(this.data);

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
    // Show dilog prefix if requested
    if (this.isDialogPrefix) {
      // The dialog edits this.data in place, so the put below picks up the panel rebuilt on OK.
      this.dialogPrefix.show();
      // Cleared right after showing so one menu request opens the dialog once, not on every later
      // generic pass.
      this.isDialogPrefix = false;
    }

    // Just show plot panel
    this.put(this.data.getPlots());
  }

  @Override
  public void before(final GEvent eve) throws GException {
    // NOP
  }

  @Override
  public void after(final GEvent eve) throws GException {

    // Open prefix conf dialog
    if (eve.contains(this.itemConf)) {
      // Only a flag is set here; the dialog is opened on the next generic pass.
      this.isDialogPrefix = true;
    }

    // Open about dialog
    if (eve.contains(this.itemAbout)) {
      // The about dialog has no effect on the data, so it is shown directly from the event.
      this.aboutDialog.show();
    }

  }

  /**
   * Print usage for command line parametrization
   */
  private static void printUsage() {

    GConsoleLogger.getLogger().log(Level.INFO, "GPLOT usage:");
    GConsoleLogger.getLogger().log(Level.INFO,
        "The default mode (no command line arguments) is to use the Madona reader interface.");
    GConsoleLogger.getLogger().log(Level.INFO, "Use " + HELP_S + " or " + HELP_L + " for printing help on arguments");
    GConsoleLogger.getLogger().log(Level.INFO, "  -r or --reader then reader name (MADONA or SQLITE)");
    GConsoleLogger.getLogger().log(Level.INFO, "  -p or --prefix then prefix of the files to read");
    GConsoleLogger.getLogger().log(Level.INFO, "  " + "-d or --desc" + " then description of the files to read");

  }

  /**
   * Accessor for menu bar
   * 
   * @return menu bar
   */
  public GMenuBar getMenuBar() {
    return this.bar;
  }

  /**
   * Analyse the command line argument, checking arguments names
   * 
   * @param arg : the argument to analyse
   * @param nameArgs : the command line possible arguments
   * @return true if the argument corresponds the proposals
   */
  private static boolean typeOfArg(final String arg, final String... nameArgs) {
    // An empty list of names, or a null argument, gives false, because equals never matches null.
    boolean matches = false;
    for (int i = 0; i < nameArgs.length; i++) {
      if (nameArgs[i].equals(arg)) {
        matches = true;
      }
    }
    return matches;
  }

  /**
   * main GPlot
   * 
   * @param args : args
   * @throws UnsupportedEncodingException : Character set encoding
   */
  public static void main(final String[] args) throws UnsupportedEncodingException {

    // Initialize GENIUS log file
    try {
      // A log-file setup failure is only reported on the console; startup continues.
      GEnvironment.setLogFilename(null, false);
    } catch (final GEnvironmentException err) {
      GConsoleLogger.getLogger().log(Level.SEVERE, err.getMessage());
    }

    // Set system out/err in UTF-8 to show french/etc characters correctly
    GEnvironment.setOutputEncoding("UTF-8");

    // Set default mode to MADONA, SQLITE otherwise
    boolean isMadona = true;
    // With no arguments the reader is MADONA, with empty prefix and description.
    ReaderType reader = ReaderType.MADONA;
    String prefix = "";
    String description = "";

    // Scan command line arguments
    boolean gap = false;
    // gap marks that the current argument is the value of the previous option and must be skipped.
    // Example: "-p run1 -s" sets prefix "run1", skips "run1", then selects SQLITE.
    for (int i = 0; i < args.length; i++) {
      if (!gap) {
        // -m leaves the reader as it is, so it only matters when MADONA is still the default.
        if (typeOfArg(args[i], "-m", "--madona")) {
          // Madona mode
          gap = false;
        } else if (typeOfArg(args[i], "-s", "--sqlite")) {
          // SqLite mode
          reader = ReaderType.SQLITE;
          gap = false;
        } else if (typeOfArg(args[i], "-p", "--prefix") && i + 1 < args.length) {
          // Get prefix
          prefix = args[i + 1];
          // The following argument is this option's value and must not be parsed as an option.
          gap = true;
        } else if (typeOfArg(args[i], "-d", "--desc") && i + 1 < args.length) {
          // Get description
          description = args[i + 1];
          gap = true;
        } else if (typeOfArg(args[i], HELP_S, HELP_L)) {
          // Print usage
          printUsage();
          gap = false;
        } else if (!typeOfArg(args[i], HELP_S, HELP_L)) {
          // Unknown option, print usage
          GConsoleLogger.getLogger().log(Level.SEVERE, "Arguments " + args[i] + NOT_KNOWN);
          // An unknown argument does not stop parsing; the loop goes on with the next argument.
          printUsage();
        }
      } else {
        // Skip the value of the previous option
        gap = false;
      }
    }

    // Check reader
    if (reader == ReaderType.MADONA) {
      // The GPlot constructor takes a boolean, so the reader is reduced to MADONA or not.
      isMadona = true;
    } else if (reader == ReaderType.SQLITE) {
      isMadona = false;
    } else {
      // Reader not known
      GConsoleLogger.getLogger().log(Level.SEVERE, "Reader " + reader + NOT_KNOWN);
    }
    // Create GPlot instance
    final GPlot plot = new GPlot("plot", prefix, description, isMadona);

    // Show panel
    final GFrame frame = new GFrame("frame", "GPlot", plot, plot.getMenuBar());

    // Size of frame
    frame.setPreferredSize(new Dimension(WIDTH, HEIGHT));

    // Show
    frame.display();
  }
}
