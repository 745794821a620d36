package fr.dordemex.genius.lowLevel;

/**
 * A modal message box with an OK button.
 */
public class GStandardMessageDialog extends GStandardDialog {

  /**
   * @param widgetId
   *        identifier of the dialog window
   * @param title
   *        title of the window
   * @param message
   *        message shown
   * @param type
   *        kind of message
   */
  public GStandardMessageDialog(final String widgetId, final String title, final String message,
      final TypeOfDialog type) {
    super(widgetId, title, message, type);
  }
}
