package fr.dordemex.genius.lowLevel;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filter of the edits of a document: an edit is applied only if the whole text it gives passes
 * {@link #checkString(String)}, then {@link #triggerGEvent()} is called. A refused edit gives an error feedback.
 */
public abstract class GDocumentFilterAbstract extends DocumentFilter {

  /**
   * Check the text the document would hold after an edit.
   *
   * @param text
   *        the whole text after the edit
   * @return {@code true} if the text is accepted
   */
  protected abstract boolean checkString(String text);

  /**
   * Called after each accepted edit.
   */
  protected abstract void triggerGEvent();

  @Override
  public void insertString(final FilterBypass fb, final int offset, final String string, final AttributeSet attr)
      throws BadLocationException {
    replace(fb, offset, 0, string, attr);
  }

  @Override
  public void remove(final FilterBypass fb, final int offset, final int length) throws BadLocationException {
    replace(fb, offset, length, "", null);
  }

  @Override
  public void replace(final FilterBypass fb, final int offset, final int length, final String text,
      final AttributeSet attrs) throws BadLocationException {
    final String oldText = fb.getDocument().getText(0, fb.getDocument().getLength());
    final String newText = oldText.substring(0, offset) + ((text == null) ? "" : text)
        + oldText.substring(offset + length);
    if (checkString(newText)) {
      super.replace(fb, offset, length, text, attrs);
      triggerGEvent();
    } else {
      UIManager.getLookAndFeel().provideErrorFeedback(null);
    }
  }
}
