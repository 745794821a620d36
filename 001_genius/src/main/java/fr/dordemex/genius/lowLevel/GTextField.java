package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A single line text field. On Enter, or when it loses the focus, an event is sent if the text changed.
 */
public class GTextField extends GComponent {
  private static final int COLUMNS = 15;

  private final JTextField m_textField;

  /** Text last set or sent with an event */
  private String m_text;

  public GTextField(final String widgetId, final String text) {
    super(widgetId);
    m_text = (text == null) ? "" : text;
    m_textField = new JTextField(m_text, COLUMNS);
    m_textField.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        commit();
      }
    });
    m_textField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(final FocusEvent e) {
        commit();
      }
    });
  }

  /**
   * Send an event if the text differs from the one last set or sent.
   */
  private void commit() {
    if (!m_textField.getText().equals(m_text)) {
      m_text = m_textField.getText();
      processGEvent(new GEvent(), this);
    }
  }

  @Override
  public Component getComponent() {
    return m_textField;
  }

  public JTextField getJTextField() {
    return m_textField;
  }

  public String getText() {
    return m_textField.getText();
  }

  public void setText(final String text) {
    m_text = (text == null) ? "" : text;
    m_textField.setText(m_text);
  }

  @Override
  public void setToolTipText(final String text) {
    m_textField.setToolTipText(text);
  }
}
