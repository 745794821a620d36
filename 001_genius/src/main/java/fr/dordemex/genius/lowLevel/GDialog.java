package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GException;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * A modal dialog around a panel. Closing its window cancels it.
 */
public abstract class GDialog extends GPanel {
  private final String m_title;

  private JDialog m_dialog = null;

  private boolean m_cancelled = false;

  public GDialog(final String title) {
    this(null, title);
  }

  public GDialog(final String widgetId, final String title) {
    super(widgetId);
    m_title = title;
  }

  /**
   * Display the dialog; returns when it is hidden.
   *
   * @throws GException
   *         if a child fails
   */
  public void show() throws GException {
    if (m_dialog == null) {
      m_dialog = new JDialog((java.awt.Frame) null, m_title, true);
      m_dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      m_dialog.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(final WindowEvent e) {
          m_cancelled = true;
        }
      });
      m_dialog.getContentPane().add(getComponent());
    }
    m_cancelled = false;
    mainDisplay();
    m_dialog.pack();
    m_dialog.setLocationRelativeTo(null);
    m_dialog.setVisible(true);
  }

  /**
   * Hide the dialog.
   *
   * @param cancelled
   *        {@code true} if the dialog is cancelled, {@code false} if it is validated
   */
  public void hide(final boolean cancelled) {
    m_cancelled = cancelled;
    if (m_dialog != null) {
      m_dialog.setVisible(false);
    }
  }

  /**
   * @return {@code true} if the dialog was cancelled
   */
  public boolean getCancelled() {
    return m_cancelled;
  }

  public void dispose() {
    if (m_dialog != null) {
      m_dialog.dispose();
      m_dialog = null;
    }
  }
}
