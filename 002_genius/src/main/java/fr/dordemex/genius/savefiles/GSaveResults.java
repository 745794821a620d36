package fr.dordemex.genius.savefiles;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GEntryString;
import fr.dordemex.genius.loggers.GConsoleLogger;
import fr.dordemex.genius.lowLevel.GButton;
import fr.dordemex.genius.lowLevel.GDialog;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Save data and results process dialog window.
 */
public class GSaveResults extends GDialog implements GListener {
    /**
     * Width (in pixels) of the directory search buttons.
     */
    private static final int BUTTON_WIDTH = 270;
    /**
     * Buffer size for file reading and writing.
     */
    private static final int BUF_SIZE = 4096;
    /**
     * Vertical gap pixel size between the suffix box and the action buttons.
     */
    private static final int GAP_TOP = 20;
    /**
     * Error text when failing to copy a file.
     */
    private static String s_errorCopyMessage = null;
    /**
     * Get the "Search for the result files directory ..." button.
     */
    private GButton m_searchResultDirButton;
    /**
     * Get the "Search for the context files directory ..." button.
     */
    private GButton m_searchDataDirButton;
    /**
     * Path to the results directory.
     */
    private GLabel m_resultDirDesc;
    /**
     * Path to the context directory.
     */
    private GLabel m_dataDirDesc;
    /**
     * Get the file name and its properties to save.
     */
    private GSaveFileInfo m_contextFile = null;
    /**
     * List containing the file names and their types to save.
     */
    private final List<GSaveFileInfo> m_resultsFileList;
    /**
     * Active directory path of the results.
     */
    private File m_resultCurrentDirectory;
    /**
     * Active directory path of the context.
     */
    private File m_dataCurrentDirectory;
    /**
     * Optional suffix entry field.
     */
    private GEntryString m_suffixEntry;
    /**
     * "Save" button to validate saving the files and exit.
     */
    private GButton m_saveButton;
    /**
     * "Cancel" button to exit without save.
     */
    private GButton m_cancelButton;
    /**
     * Result file extension.
     */
    private final String m_resultsDotSuffix;
    /**
     * Get the list of files that were saved or that could not all be saved.
     */
    private final GSaveFileResultList m_resultList;
    /**
     * Context file extension.
     */
    private final String m_contextExtension;
    /**
     * Active working directory path.
     */
    private File m_exeCurrentDirectory;

    /**
     * Constructor with a widget id, a title and the active working directory, without file extensions.
     *
     * @param widgetId Element id. For a managed element, it must be uniquely defined - or can be set as null for a
     *                    non-managed element.
     * @param title    Header title of the dialog window.
     * @param exeCurrentDirectory  Active working directory path.
     */
    public GSaveResults(final String widgetId, final String title, final File exeCurrentDirectory) {
        this(widgetId, title, exeCurrentDirectory, null, null);
    }

    /**
     * Constructor with a title and the active working directory, without widget id nor file extensions.
     *
     * @param title    Header title of the dialog window.
     * @param exeCurrentDirectory  Active working directory path.
     */
    public GSaveResults(final String title, final File exeCurrentDirectory) {
        this(null, title, exeCurrentDirectory, null, null);
    }

    /**
     * Constructor with a title, the active working directory and the file extensions, without widget id.
     *
     * @param title    Header title of the dialog window.
     * @param exeCurrentDirectory  Active working directory path.
     * @param resultsDotSuffix Result file extension.
     * @param contextDotSuffix Context file extension.
     */
    public GSaveResults(final String title, final File exeCurrentDirectory, final String resultsDotSuffix,
                        final String contextDotSuffix) {
        this(null, title, exeCurrentDirectory, resultsDotSuffix, contextDotSuffix);
    }

    /**
     * Constructor with a widget id, a title, the active working directory and the file extensions.
     *
     * @param widgetId Element id. For a managed element, it must be uniquely defined - or can be set as null for a
     *                    non-managed element.
     * @param title    Header title of the dialog window.
     * @param exeCurrentDirectory  Active working directory path.
     * @param resultsDotSuffix Result file extension.
     * @param contextDotSuffix Context file extension.
     */
    public GSaveResults(final String widgetId, final String title, final File exeCurrentDirectory,
                         final String resultsDotSuffix, final String contextDotSuffix) {
        super(widgetId, title);
        // The copy error text is translated once, at the first construction, and shared by every
        // instance from then on.
        initString();
        m_exeCurrentDirectory = exeCurrentDirectory;
        m_dataCurrentDirectory = new File(exeCurrentDirectory.getAbsolutePath());
        m_resultCurrentDirectory = new File(exeCurrentDirectory.getAbsolutePath());
        // init() reads m_dataCurrentDirectory and m_resultCurrentDirectory to fill the path
        // labels, so both must be assigned before this call. exeCurrentDirectory must not be null,
        // or getAbsolutePath() throws first.
        init();
        m_resultsFileList = new ArrayList<>();
        m_resultsDotSuffix = resultsDotSuffix;
        m_contextExtension = contextDotSuffix;
        m_resultList = new GSaveFileResultList();
        setVerticalScroll(GPanel.ScrollBarVisibility.NEVER);
        // init() sets horizontal scrolling to AS_NEEDED; these two calls come after it and win, so
        // the dialog never scrolls.
        setHorizontalScroll(GPanel.ScrollBarVisibility.NEVER);
    }

    /**
     * Initialize translated strings.
     */
    private static void initString() {
        // The null check keeps later constructions from translating the message again.
        if (s_errorCopyMessage == null) {
            s_errorCopyMessage = GEnvironment.tr("problem when copying a file ...");
        }
    }

    /**
     * Creates the widgets of the dialog window.
     */
    private void init() {
        setHorizontalScroll(GPanel.ScrollBarVisibility.AS_NEEDED);
        // Line for data search
        m_searchDataDirButton = new GButton(this.composeWidgetId("searchDataDirButton"), GEnvironment.tr(
                "Search for the context files directory ..."));
        m_searchDataDirButton.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.width(BUTTON_WIDTH),
                GConstraint.spanx(1)));
        m_dataDirDesc = new GLabel(this.composeWidgetId("dataDirDesc"), m_dataCurrentDirectory.getAbsolutePath());
        m_dataDirDesc.setConstraint(null);
        // A null family keeps the default font; only the style becomes italic, at the text field
        // size.
        m_dataDirDesc.getJLabel().setFont(new Font(null, Font.ITALIC, getDefaultFontSize()));
        // Line to result search
        m_searchResultDirButton = new GButton(this.composeWidgetId("searchResultDirButton"), GEnvironment.tr(
                "Search for the result files directory ..."));
        m_searchResultDirButton.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.width(BUTTON_WIDTH),
                GConstraint.spanx(1)));
        m_resultDirDesc = new GLabel(this.composeWidgetId("resultDirDesc"), m_resultCurrentDirectory.getAbsolutePath());
        m_resultDirDesc.setConstraint(null);
        m_resultDirDesc.getJLabel().setFont(new Font(null, Font.ITALIC, getDefaultFontSize()));
        // Entry field to get the optional suffix
        m_suffixEntry = new GEntryString(this.composeWidgetId("suffixEntry"), GEnvironment.tr("Suffix:"), null);
        m_suffixEntry.setDisplayIsModifiedIndicator(GComponent.DisplayIndicatorStatus.Never);
        // The suffix label and field share one row with a 20-pixel top gap. The gap is set on both
        // parts so they stay aligned.
        m_suffixEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(),
                GConstraint.split(3), GConstraint.spanx(3), GConstraint.gaptop(GAP_TOP)),
                0, 0);
        m_suffixEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.gaptop(GAP_TOP)), 1);
        // "Save" button to launch the process and exit the window
        m_saveButton = new GButton(this.composeWidgetId("saveButton"), GEnvironment.tr("Save"));
        // Save starts a new row, skips two cells and is pushed right, so that it and Cancel sit at
        // the right edge.
        m_saveButton.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.skip(2),
                GConstraint.pushx(), GConstraint.alignx(GConstraint.XAlign.Right)));
        // Save starts disabled because the suffix field starts empty. after() enables it once a
        // non-blank suffix is typed.
        m_saveButton.setEnabled(false);
        // "Cancel" button to exit the dialog window without saving anything
        m_cancelButton = new GButton(this.composeWidgetId("cancelButton"), GEnvironment.tr("Cancel"));
        m_cancelButton.setConstraint(null);
    }

    /**
     * Sets properties to the input file to save as context.
     *
     * @param fileName File address.
     * @param prefix File prefix.
     * @param needed The true value ensures that there is no problem when copying the file. The false value allows
     *               display of the problem resulting from the copy.
     */
    public void setContextFile(final String fileName, final String prefix, final boolean needed) {
        // The context file is always a single file with no suffix regex.
        m_contextFile = new GSaveFileInfo(fileName, null, prefix, needed, true);
    }

    /**
     * Empty the list of files to be saved as results.
     */
    public void clearResultFileList() {
        m_resultsFileList.clear();
    }

    /**
     * Adds a result to the file list whose name is explicit.
     *
     * @param fileName File address.
     * @param prefix File prefix.
     * @param needed The true value ensures that there is no problem when copying the file. The false value allows
     *               display of the problem resulting from the copy.
     */
    public void addSingleResultFile(final String fileName, final String prefix, final boolean needed) {
        // The same file may be added more than once. Each entry is checked and copied separately.
        m_resultsFileList.add(new GSaveFileInfo(fileName, null, prefix, needed, true));
    }

    /**
     * Add multiple similar results from a "basic" result name. For example, if the base name is Result.txt but if there
     * are several Result_code.txt files, the basic name is "Result.txt" and the suffix definition is "Result_(.*).txt".
     *
     * @param fileName File address, without the prefix or suffix.
     * @param suffixRex Suffix regular expression giving all the names for the results. To avoid problems when using the
     *                    name, the expressions must be grouped in order to use only the content of the groups.
     * @param prefix File prefix.
     * @param needed The true value ensures that there is no problem when copying the file. The false value allows
     *               display of the problem resulting from the copy.
     */
    public void addMultipleResultFile(final String fileName, final String suffixRex, final String prefix,
                                      final boolean needed) {
        // fileName here is a wildcard pattern for globFiles, not a single path.
        m_resultsFileList.add(new GSaveFileInfo(fileName, suffixRex, prefix, needed, false));
    }

    /**
     * Obtains the list of files that have been saved or those that could not all be saved.
     *
     * @return The list of files that have been saved and those that could not be saved, if any.
     */
    public GSaveFileResultList getResultList() {
        return m_resultList;
    }

    @Override
    public void show() throws GException {
        // The report is cleared on each showing, so getResultList() describes only the latest
        // save.
        m_resultList.reset();
        super.show();
    }

    @Override
    public void display() throws GException {
        generic();
    }

    @Override
    public void generic() throws GException {
        // The put order sets the layout order: the data row, the result row, the suffix row, then
        // Save and Cancel.
        put(m_searchDataDirButton);
        put(m_dataDirDesc);
        put(m_searchResultDirButton);
        put(m_resultDirDesc);
        put(m_suffixEntry);
        put(m_saveButton);
        put(m_cancelButton);
    }

    /**
     * Nothing is checked before events; all handling is in after().
     */
    @Override
    public void before(final GEvent eve) throws GException {
    }

    /**
     * Get the path of the new data directory chosen by the user and assign it to the label which shows it.
     */
    private void onSearchDataDir() {
        File dataDir = selectDir(GEnvironment.tr("Searching Context Files Directory ..."),
                m_dataCurrentDirectory);
        // A cancelled chooser returns null, and the previous directory and label are kept.
        if (dataDir != null) {
            m_dataDirDesc.setText(dataDir.getAbsolutePath());
            m_dataCurrentDirectory = dataDir;
        }
    }

    /**
     * Get the path of the new result directory chosen by the user and assign it to the label which shows it.
     */
    private void onSearchResultDir() {
        File resultDir = selectDir(GEnvironment.tr("Searching Result Files Directory ..."),
                m_resultCurrentDirectory);
        // As for the data directory, a cancelled chooser leaves the previous result directory
        // unchanged.
        if (resultDir != null) {
            m_resultDirDesc.setText(resultDir.getAbsolutePath());
            m_resultCurrentDirectory = resultDir;
        }
    }

    @Override
    public void after(final GEvent eve) throws GException {
        // The checks are independent ifs, so one event that contains several widgets runs each
        // matching action in this order.
        if (eve.contains(m_searchDataDirButton)) {
            onSearchDataDir();
        }
        if (eve.contains(m_searchResultDirButton)) {
            onSearchResultDir();
        }
        if (eve.contains(m_suffixEntry)) {
            // Enables the "Save" button only if the suffix is not blank
            m_saveButton.setEnabled(!m_suffixEntry.getValue().trim().isEmpty());
        }
        if (eve.contains(m_saveButton)) {
            // Launches the data saving process if the user does not cancel, then closes the window
            if (checkFileOverwrite()) {
                // The context file is copied before the result files. Every copy is attempted even
                // after an earlier one fails, with each outcome stored in m_resultList.
                copyContextFile();
                copyResultFileList();
            }
            dispose();
        }
        if (eve.contains(m_cancelButton)) {
            // Closes the dialog window
            dispose();
        }
    }

    /**
     * Builds a file name from a prefix and a suffix and a file extension.
     *
     * @param prefix File prefix.
     * @param suffix File suffix.
     * @param extension File extension.
     * @return File name.
     */
    private String formatFilename(final String prefix, final String suffix, final String extension) {
        return formatFilename(prefix, null, suffix, extension);
    }

    /**
     * Builds a file name from a prefix and one or more suffixes and a file extension.
     *
     * @param prefix File prefix.
     * @param otherSuffix Other file suffixes.
     * @param suffix File suffix.
     * @param extension File extension.
     * @return File name.
     */
    private String formatFilename(final String prefix, final String otherSuffix, final String suffix,
                                  final String extension) {
        // Null parts are skipped. Prefix "ctx_", suffix "run1" and extension ".xml" give
        // "ctx_run1.xml". A null extension leaves the name without one.
        StringBuilder fileNameBuilder = new StringBuilder();
        if (prefix != null) {
            fileNameBuilder.append(prefix);
        }
        if (otherSuffix != null) {
            fileNameBuilder.append(otherSuffix);
        }
        if (suffix != null) {
            fileNameBuilder.append(suffix);
        }
        if (extension != null) {
            fileNameBuilder.append(extension);
        }
        return fileNameBuilder.toString();
    }

    /**
     * Formats the file path message when a final file already exists.
     *
     * @param srcFile Start file path or original file path.
     * @param destFile Final file path.
     * @return String containing the destination and source file path.
     */
    private String formatOverrideFileMessage(final File srcFile, final File destFile) {
        // Gives, for example, "/out/ctx_run1.xml (origin: /work/ctx.xml)".
        return String.format("%s (origin: %s)", destFile.getAbsolutePath(), srcFile.getAbsolutePath());
    }
    /**
     * Opens a dialog window to notify the user when a file is about to be overwritten and allow them to optionally
     * cancel the process.
     *
     * @return True if the user allows overwriting files or False if the user does not.
     * @throws GException If the overwrite dialog window cannot be shown.
     */
    private boolean checkFileOverwrite() throws GException {
        List<String> filesToOverwriteMsgList = new ArrayList<>();
        // Check the final context file
        if (m_contextFile != null) {
            // Builds the name of the final context file
            String desFileName = formatFilename(m_contextFile.getPrefix(), m_suffixEntry.getValue().trim(),
                    m_contextExtension);
            // Search for the source file corresponding to the context file
            File srcFile = getSrcFile(m_contextFile.getFileName());
            // The context file goes to the data directory and result files to the result
            // directory. Both start as the working directory.
            File destFile = new File(m_dataCurrentDirectory.getAbsolutePath(), desFileName);
            // Saves the destination file name if it already exists
            if (destFile.exists()) {
                filesToOverwriteMsgList.add(formatOverrideFileMessage(srcFile, destFile));
            }
        }
        // Checks the final result files
        for (GSaveFileInfo resultsFile : m_resultsFileList) {
            if (resultsFile.isSingleFile()) {
                // Builds the name of the final result files if there is only one file per result
                String desFileName = formatFilename(resultsFile.getPrefix(), m_suffixEntry.getValue().trim(),
                        m_resultsDotSuffix);
                // Search for the source file corresponding to the result file
                File srcFile = getSrcFile(resultsFile.getFileName());
                File destFile = new File(m_resultCurrentDirectory.getAbsolutePath(), desFileName);
                // Saves the destination file name if it already exists
                if (destFile.exists()) {
                    filesToOverwriteMsgList.add(formatOverrideFileMessage(srcFile, destFile));
                }
            } else {
                // Builds the name of the final result files if there are several result files
                List<File> srcFileList = globFiles(resultsFile.getFileName());
                for (File srcFile : srcFileList) {
                    // The regex group is taken when the source file name matches the whole regex.
                    // Otherwise the suffix is the whole source name, so each file keeps its own
                    // destination.
                    String suffix = resultsFile.getSuffix(srcFile);
                    // The name is prefix, then the regex group, then the user suffix, then the
                    // extension. With prefix "Res_", group "A", suffix "run1" and extension ".txt"
                    // the result is "Res_Arun1.txt".
                    String desFileName = formatFilename(resultsFile.getPrefix(), suffix,
                            m_suffixEntry.getValue().trim(), m_resultsDotSuffix);
                    File destFile = new File(m_resultCurrentDirectory.getAbsolutePath(), desFileName);
                    // Saves the destination file name if it already exists
                    if (destFile.exists()) {
                        filesToOverwriteMsgList.add(formatOverrideFileMessage(srcFile, destFile));
                    }
                }
            }
        }
        // Opens a dialog window containing the list of files to be overwritten if the list is not empty
        // Allows rejection / allowing overwriting files depending on the user's response
        boolean overrideFiles = true;
        // The confirmation dialog appears only when at least one destination already exists.
        // Otherwise saving goes ahead with no prompt.
        if (!filesToOverwriteMsgList.isEmpty()) {
            GOverrideFileDialog overrideFileDialog = new GOverrideFileDialog(composeWidgetId("overrideFileDialog"),
                    GEnvironment.tr("File Overwriting"));
            overrideFileDialog.setFileList(filesToOverwriteMsgList);
            overrideFileDialog.show();
            // Cancelling in that dialog makes this method return false, and after() then copies
            // nothing.
            overrideFiles = !overrideFileDialog.getCancelled();
        }
        return overrideFiles;
    }

    /**
     * Get source file path from name file.
     *
     * @param fileName Input file name.
     * @return Source file.
     */
    private File getSrcFile(final String fileName) {
        File srcFile = new File(fileName);
        // Relative names are resolved against the working directory given to the constructor, not
        // the JVM's current directory.
        if (!srcFile.isAbsolute()) {
            srcFile = new File(m_exeCurrentDirectory, fileName);
        }
        return srcFile;
    }

    /**
     * Copy the context file into the directory selected by the user and add notification about this action
     * to the file report.
     */
    private void copyContextFile() {
        if (m_contextFile != null) {
            String desFileName = formatFilename(m_contextFile.getPrefix(), m_suffixEntry.getValue().trim(),
                    m_contextExtension);
            File srcFile = getSrcFile(m_contextFile.getFileName());
            File desFile = new File(m_dataCurrentDirectory.getAbsolutePath(), desFileName);
            copyFile(m_contextFile.getNeeded(), srcFile, desFile);
        }
    }

    /**
     * Copies a result file into the directory selected by the user and adds notification about this action
     * to the file report.
     *
     * @param resultsFile Result file to save.
     */
    private void copySingleResultFile(final GSaveFileInfo resultsFile) {
        String desFileName = formatFilename(resultsFile.getPrefix(), m_suffixEntry.getValue().trim(),
                m_resultsDotSuffix);
        File srcFile = getSrcFile(resultsFile.getFileName());
        File desFile = new File(m_resultCurrentDirectory.getAbsolutePath(), desFileName);
        copyFile(resultsFile.getNeeded(), srcFile, desFile);
    }

    /**
     * Copies a list of result file into the directory selected by the user and adds notification about this action
     * to the file report.
     *
     * @param resultsFile Result file to save.
     */
    private void copyMultipleResultFile(final GSaveFileInfo resultsFile) {
        List<File> srcFileList = globFiles(resultsFile.getFileName());
        for (File srcFile : srcFileList) {
            String suffix = resultsFile.getSuffix(srcFile);
            String desFileName = formatFilename(resultsFile.getPrefix(), suffix, m_suffixEntry.getValue().trim(),
                    m_resultsDotSuffix);
            File destFile = new File(m_resultCurrentDirectory.getAbsolutePath(), desFileName);
            copyFile(resultsFile.getNeeded(), srcFile, destFile);
        }
    }

    /**
     * Copies the list of selected files into the directory selected by the user and add notification about this
     * action to the file report.
     */
    private void copyResultFileList() {
        for (GSaveFileInfo resultsFile : m_resultsFileList) {
            if (resultsFile.isSingleFile()) {
                copySingleResultFile(resultsFile);
            } else {
                copyMultipleResultFile(resultsFile);
            }
        }
    }

    /**
     * Looks for all files corresponding to the input pattern.
     *
     * @param pattern Matching pattern.
     * @return List containing all files corresponding to the pattern.
     */
    private List<File> globFiles(final String pattern) {
        List<File> resultFileList = new ArrayList<>();
        // The pattern uses wildcards (* and ?), not a regex, and is applied to file names only.
        // Matching is always done in the working directory, without descending into
        // subdirectories.
        FileFilter fileFilter = new WildcardFileFilter(pattern);
        File[] fileArray = m_exeCurrentDirectory.listFiles(fileFilter);
        // listFiles returns null only when the directory cannot be listed. A directory with no
        // matches gives an empty array and is not logged.
        if (fileArray == null) {
            GConsoleLogger.logf(Level.INFO, GEnvironment.trf("No files found matching pattern %s", pattern));
        } else {
            for (File file : fileArray) {
                // Directories matching the pattern are skipped; only regular files are copied.
                if (file.isFile()) {
                    resultFileList.add(file);
                }
            }
        }
        return resultFileList;
    }

    /**
     * Displays a dialog box to select a directory under a given title and return the path, _null_ if the user canceled.
     *
     * @param title Dialog window title.
     * @param currentDir Directory path to open the dialog window.
     * @return Directory file descriptor or _null_ if the user canceled.
     */
    private File selectDir(final String title, final File currentDir) {
        JFileChooser dirSelectDialog = new JFileChooser();
        dirSelectDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dirSelectDialog.setDialogType(JFileChooser.OPEN_DIALOG);
        dirSelectDialog.setDialogTitle(title);
        if (currentDir != null) {
            dirSelectDialog.setCurrentDirectory(currentDir);
        }
        // A null parent means the chooser is not attached to this dialog's window.
        int returnSelectVal = dirSelectDialog.showOpenDialog(null);
        File selectedDir = null;
        // Only an approved selection is returned. Cancel and error both give null.
        if (returnSelectVal == JFileChooser.APPROVE_OPTION) {
            selectedDir = dirSelectDialog.getSelectedFile();
        }
        return selectedDir;
    }

    /**
     * Copies a source file into a final file and add notification about this action to the file report.
     *
     * @param needed Whether the file is essential when copying.
     * @param srcFile Start file or original file.
     * @param destFile Final file.
     */
    private void copyFile(final boolean needed, final File srcFile, final File destFile) {
        // A null error message means the copy went without error
        String errorMessage = null;
        // The input stream is opened before the output stream. A missing or unreadable source
        // therefore fails before FileOutputStream creates or truncates an existing destination.
        GConsoleLogger.logf(Level.INFO, GEnvironment.trf("Copy %s to %s", srcFile.getAbsolutePath(),
                destFile.getAbsolutePath()));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(srcFile));
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buf = new byte[BUF_SIZE];
            int n;
            do {
                // Reading stops at the first non-positive count. read() returns -1 at end of file,
                // and with a 4096-byte buffer it does not return 0.
                n = in.read(buf, 0, buf.length);
                if (n > 0) {
                    out.write(buf, 0, n);
                }
            } while (n > 0);
        } catch (IOException err) {
            // A read, write or open failure records the error here. The finally block then sees a
            // non-null message and adds nothing more, so an IOException yields one report entry
            // per copy.
            errorMessage = err.getMessage();
            GConsoleLogger.logf(Level.SEVERE, s_errorCopyMessage);
            GConsoleLogger.logf(Level.SEVERE, errorMessage);
            m_resultList.addResult(needed, srcFile, destFile, errorMessage);
        } finally {
            try {
                // Close the streams
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its last bytes, so a write error
                    // can surface only here. That is why a close failure is reported as a failed
                    // copy.
                    out.close();
                }
                // The success entry is added only after both streams closed without an
                // IOException.
                if (errorMessage == null) {
                    // Updates the report if the copy has been successfully completed
                    m_resultList.addResult(needed, srcFile, destFile, null);
                }
            } catch (IOException err) {
                // If the copy had already failed, a close failure is not recorded a second time.
                if (errorMessage == null) {
                    // Updates the report if the copy succeeded but closing a stream failed
                    errorMessage = err.getMessage();
                    GConsoleLogger.logf(Level.SEVERE, s_errorCopyMessage);
                    GConsoleLogger.logf(Level.SEVERE, errorMessage);
                    m_resultList.addResult(needed, srcFile, destFile, errorMessage);
                }
            }
        }
    }

    /**
     * Get the default font size of text fields.
     *
     * @return default font size
     */
    private int getDefaultFontSize() {
        // This relies on the look and feel defining "TextField.font"; if it does not, getFont
        // returns null and this line throws.
        return UIManager.getDefaults().getFont("TextField.font").getSize();
    }


    /**
     * Get information on the files to be saved as initial or result data.
     */
    private static class GSaveFileInfo {
        /**
         * File address.
         */
        private final String m_fileName;
        /**
         * File prefix.
         */
        private final String m_prefix;
        /**
         * The true value ensures that there is no problem when copying the file. The false value allows
         * display of the problem resulting from the copy.
         */
        private final boolean m_needed;
        /**
         * Regular expression corresponding to the suffix.
         */
        private final Pattern m_suffixPattern;
        /**
         * If the variable is true, a single file will be searched for. If it is false, all the files corresponding
         * to a pattern will be searched for.
         */
        private boolean m_singleFile;

        /**
         * Constructor : filename, suffix regular expression, prefix, required file flag, single file flag.
         *
         * @param fileName File address.
         * @param suffixRex Suffix regular expression giving all the names for the results. To avoid problems when using
         *          the name, the expressions must be grouped in order to use only the content of the groups.
         * @param prefix File prefix.
         * @param needed The true value ensures that there is no problem when copying the file. The false value allows
         *               display of the problem resulting from the copy.
         * @param singleFile If the variable is true, a single file will be searched for. If it is false, all files
         *                   corresponding to a pattern will be searched for.
         */
        public GSaveFileInfo(final String fileName, final String suffixRex, final String prefix,
                             final boolean needed, final boolean singleFile) {
            m_fileName = fileName;
            if (suffixRex == null) {
                m_suffixPattern = null;
            } else {
                // An invalid regex throws PatternSyntaxException here, when the file is added, not
                // when saving.
                m_suffixPattern = Pattern.compile(suffixRex);
            }
            m_prefix = prefix;
            m_needed = needed;
            m_singleFile = singleFile;
        }

        /**
         * Retrieves the file name of the file.
         *
         * @return File name file.
         */
        public String getFileName() {
            return m_fileName;
        }

        /**
         * Get the prefix of the file.
         *
         * @return The prefix of the file.
         */
        public String getPrefix() {
            return m_prefix;
        }

        /**
         * Return if this file is needed.
         * @return If this file is needed.
         */
        public boolean getNeeded() {
            return m_needed;
        }

        /**
         * The suffix of the file is retrieved.
         *
         * @param srcFile Source file.
         * @return The suffix of the file.
         */
        public String getSuffix(final File srcFile) {
            String suffix = srcFile.getName();
            if (m_suffixPattern != null) {
                Matcher suffixMatcher = m_suffixPattern.matcher(srcFile.getName());
                if (suffixMatcher.matches()) {
                    // The regex needs at least one capturing group, or group(1) throws
                    // IndexOutOfBoundsException. An optional group that did not take part returns
                    // null, which formatFilename skips.
                    suffix = suffixMatcher.group(1);
                }
            }
            return suffix;
        }

        /**
         * Whether the file name uniquely designates a file.
         *
         * @return True if the name uniquely designates a file, or false otherwise.
         */
        public boolean isSingleFile() {
            return m_singleFile;
        }
    }
}
