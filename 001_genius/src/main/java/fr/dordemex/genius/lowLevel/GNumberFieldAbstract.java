package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A numeric text field. A unit may follow the number after a tilde, as in {@code 1.5~km}. On Enter, or when the
 * field loses the focus, a changed text is parsed into the value and the unit, then an event is sent; a text which
 * is not a number is replaced by the previous one.
 */
public abstract class GNumberFieldAbstract extends GComponent {
  /** Separator between the number and the unit */
  private static final String UNIT_SEPARATOR = "~";

  private static final int COLUMNS = 10;

  private final JTextField m_textField = new JTextField(COLUMNS);

  private Number m_value;

  /** Unit typed after the number, {@code null} if none */
  private String m_unitString = null;

  /** Text last set or parsed */
  private String m_text = "";

  protected GNumberFieldAbstract(final String widgetId) {
    super(widgetId);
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
   * Parse the number part of a text.
   *
   * @param text
   *        number without unit, trimmed
   * @return the number
   * @throws NumberFormatException
   *         if the text is not a number
   */
  protected abstract Number parseValue(String text);

  /**
   * Format a number for the field.
   *
   * @param value
   *        the number
   * @return its text
   */
  protected abstract String format(Number value);

  /**
   * Take the value and the unit from a changed text and send an event.
   */
  private void commit() {
    final String text = m_textField.getText();
    if (!text.equals(m_text)) {
      final int separator = text.indexOf(UNIT_SEPARATOR);
      final String numberPart = (separator < 0) ? text : text.substring(0, separator);
      String unit = (separator < 0) ? null : text.substring(separator + 1).trim();
      try {
        m_value = parseValue(numberPart.trim());
      } catch (NumberFormatException e) {
        m_textField.setText(m_text);
        UIManager.getLookAndFeel().provideErrorFeedback(m_textField);
        return;
      }
      m_unitString = (unit == null || unit.isEmpty()) ? null : unit;
      m_text = text;
      processGEvent(new GEvent(), this);
    }
  }

  @Override
  public Component getComponent() {
    return m_textField;
  }

  /**
   * @return the number of the field, in the unit typed if any
   */
  public Number getValue() {
    return m_value;
  }

  /**
   * Show a number, without unit.
   *
   * @param value
   *        the number
   */
  public void setValue(final Number value) {
    m_value = value;
    m_unitString = null;
    m_text = format(value);
    m_textField.setText(m_text);
  }

  /**
   * @return the value formatted as the field shows it
   */
  public String getFormattedValue() {
    return format(m_value);
  }

  /**
   * @return the unit typed after the number, {@code null} if none
   */
  public String getUnitString() {
    return m_unitString;
  }

  @Override
  public void setToolTipText(final String text) {
    m_textField.setToolTipText(text);
  }
}
