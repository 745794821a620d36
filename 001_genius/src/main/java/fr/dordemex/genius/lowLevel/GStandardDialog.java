package fr.dordemex.genius.lowLevel;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A standard modal dialog built on a {@link JOptionPane}.
 */
public class GStandardDialog {

  /** Kind of dialog, which gives its icon */
  public enum TypeOfDialog {
    INFO(JOptionPane.INFORMATION_MESSAGE);

    /** JOptionPane message type */
    private final int m_messageType;

    TypeOfDialog(final int messageType) {
      m_messageType = messageType;
    }
  }

  private final String m_widgetId;

  private final String m_title;

  private final JOptionPane m_optionPane;

  private JDialog m_dialog = null;

  /**
   * @param widgetId
   *        identifier of the dialog window
   * @param title
   *        title of the window
   * @param message
   *        content of the dialog
   * @param type
   *        kind of dialog
   */
  protected GStandardDialog(final String widgetId, final String title, final Object message,
      final TypeOfDialog type) {
    m_widgetId = widgetId;
    m_title = title;
    m_optionPane = new JOptionPane(message, type.m_messageType);
  }

  /**
   * Show the dialog; returns when the user closes it.
   */
  public void show() {
    // A value left by the previous show would keep the button from closing the dialog again.
    m_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
    if (m_dialog == null) {
      m_dialog = m_optionPane.createDialog(null, m_title);
      m_dialog.setName(m_widgetId);
    }
    m_dialog.setVisible(true);
  }

  public void dispose() {
    if (m_dialog != null) {
      m_dialog.dispose();
      m_dialog = null;
    }
  }
}
