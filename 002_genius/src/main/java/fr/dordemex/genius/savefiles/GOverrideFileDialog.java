/*
 * Dialog that lists files about to be overwritten and offers OK and Cancel buttons. The
 * constructor builds the widgets, with ids derived from the dialog id, and sets their layout
 * constraints. setFileList replaces the shown entries, generic places the widgets in order, and
 * after hides the dialog with a flag chosen by the button pressed.
 */
package fr.dordemex.genius.savefiles;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GButton;
import fr.dordemex.genius.lowLevel.GDialog;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GList;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;

import java.util.List;

/**
 * Dialog listing the files about to be overwritten: "OK" accepts, "Cancel" or closing the window cancels.
 */
public class GOverrideFileDialog extends GDialog implements GListener {
    private final GLabel m_messageLabel;
    private final GList m_fileList;
    private final GButton m_okButton;
    private final GButton m_cancelButton;

    /**
     * Constructor.
     *
     * @param widgetId
     *            identifier of the dialog
     * @param title
     *            title of the window
     */
    public GOverrideFileDialog(final String widgetId, final String title) {
        super(widgetId, title);
        m_messageLabel = new GLabel(composeWidgetId("message"),
                GEnvironment.tr("The following files already exist and will be overwritten:"));
        m_fileList = new GList();
        m_fileList.setWidgetId(composeWidgetId("fileList"));
        // The list starts a new line across both layout columns and grows horizontally, below the
        // message.
        m_fileList.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.spanx(2), GConstraint.growx()));
        m_okButton = new GButton(composeWidgetId("okButton"), GEnvironment.tr("OK"));
        // split(2) makes OK share its right-aligned cell with the next widget put, which is
        // Cancel, since Cancel has no constraint of its own.
        m_okButton.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.split(2), GConstraint.spanx(2),
                GConstraint.alignx(GConstraint.XAlign.Right)));
        m_cancelButton = new GButton(composeWidgetId("cancelButton"), GEnvironment.tr("Cancel"));
        m_cancelButton.setConstraint(null);
    }

    /**
     * Set the files listed.
     *
     * @param fileList
     *            one text per file
     */
    public void setFileList(final List<String> fileList) {
        // Removing index 0 until the list is empty clears every old entry; for example, 3 old
        // files and 2 new ones give 3 removals, then 2 appends.
        while (!m_fileList.getListOfData().isEmpty()) {
            m_fileList.removeElement(0);
        }
        for (String file : fileList) {
            // Appending at the current size keeps the order of the given list.
            m_fileList.addElement(m_fileList.getListOfData().size(), file);
        }
    }

    @Override
    public void display() throws GException {
        generic();
    }

    @Override
    public void generic() throws GException {
        // Cancel must be put right after OK so that both share the split cell.
        put(m_messageLabel);
        put(m_fileList);
        put(m_okButton);
        put(m_cancelButton);
    }

    public void before(final GEvent event) throws GException {
    }

    public void after(final GEvent event) throws GException {
        // OK hides with false, Cancel hides with true; other events leave the dialog shown.
        if (event.contains(m_okButton)) {
            hide(false);
        }
        if (event.contains(m_cancelButton)) {
            hide(true);
        }
    }
}
