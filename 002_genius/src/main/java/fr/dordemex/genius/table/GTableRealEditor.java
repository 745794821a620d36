package fr.dordemex.genius.table;

import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.lowLevel.GDocumentFilterAbstract;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

/**
 * {@link GTableRealEditor} is a text editor to edit real value in table cell
 */
public class GTableRealEditor extends JTextField implements KeyListener {
    private static final long serialVersionUID = -5436441949837992251L;

    private static final int MAX_FRAC_DIGITS = 15;


    private int m_fracDigits;

    public GTableRealEditor() {
        try {
            // 15 lies within the accepted range, so this cannot fail.
            this.setFracDigits(GTableRealEditor.MAX_FRAC_DIGITS);
        } catch (final GEntryRealException exception) {
            throw new GRuntimeException("Error setting the fractional digits at creation");
        }
        // JTextField's default document is a PlainDocument. The filter vets every edit.
        final PlainDocument plainDocument = (PlainDocument) getDocument();
        plainDocument.setDocumentFilter(new GDocumentFilterReal());

        // The field listens to its own keys, for Escape.
        this.addKeyListener(this);
    }

    /**
     * Sets the number of fractional digits to be displayed
     * 
     * @param fracDigits - The number of fractional digits
     */
    public void setFracDigits(final int fracDigits) throws GEntryRealException {

        // The accepted range is 1 to 15 inclusive.
        if (fracDigits <= 0) {
            throw new GEntryRealException("Invalid parameter, fracDigits shall be greater than 0.");
        }
        if (fracDigits > GTableRealEditor.MAX_FRAC_DIGITS) {
            throw new GEntryRealException(
                    String.format("Invalid parameter, fracDigits shall be smaller than %d.", GTableRealEditor.MAX_FRAC_DIGITS));
        }

        this.m_fracDigits = fracDigits;

        final DecimalFormatSymbols auxSymbols = new DecimalFormatSymbols();
        auxSymbols.setDecimalSeparator('.');
    }

    /**
     * Removes the leading zeroes of the string.
     * 
     * @param string - The string to be modified.
     * @return a string without the leading zeroes
     */
    private String removeLeftZeroes(final String string) {
        return string.replaceAll("^[0]*", "");
    }

    /**
     * Removes the trailing zeroes of the string.
     * 
     * @param string - The string to be modified.
     * @return a string without the trailing zeroes
     */
    private String removeRightZeroes(final String string) {
        return string.replaceAll("[0]*$", "");
    }

    /**
     * @brief class to filter the document
     */
    private class GDocumentFilterReal extends GDocumentFilterAbstract {

        private final Pattern m_unitPattern;

        private final Pattern m_scientificPattern = Pattern.compile("[+-]?(\\d*)\\.?(\\d*)[Ee][+-]?(\\d*)\\s*(.*)");

        private final Pattern m_standardPattern = Pattern.compile("[+-]?(\\d*)\\.?(\\d*)\\s*(.*)\\s*(.*)");

        public GDocumentFilterReal() {
            this.m_unitPattern = Pattern.compile("~([^\\s~]*)");
        }

        /**
         * Checks whether the digits of the text, trailing zeroes excluded, fit the allowed fractional digits
         * 
         * @param text - The text to be checked
         * @return true if the text has few enough digits, false otherwise
         */
        private boolean checkFracDigits(final String text) {

            boolean isValid = false;

            // text holds the integer and fraction digits without the point, leading zeros removed.
            // After trailing zeros go, at most fracDigits + 1 digits may remain. With 3, 0012.3400
            // gives 1234 and passes, while 12.345 gives 12345 and fails. A null text fails.
            if (text != null) {
                final String trimString = GTableRealEditor.this.removeRightZeroes(text);

                isValid = trimString.length() <= (GTableRealEditor.this.m_fracDigits + 1);
            }

            return isValid;
        }

        /**
         * Checks whether string after any modification to the document is valid or not
         * 
         * @param matcher - The matcher to retrieve the groups from
         * @param unitGroupRank - the rank of the group holding the unit.
         * @return true if the string is formatted correctly, false otherwise
         */
        private boolean checkStringFormat(final Matcher matcher, final int unitGroupRank) {

            boolean isValid = false;

            String auxString = null;

            // Digits are joined without the point. A unit needs at least one digit before it and
            // must be ~ followed by a name with no space or further ~.
            auxString = GTableRealEditor.this.removeLeftZeroes(matcher.group(1) + matcher.group(2));

            if (!matcher.group(unitGroupRank).isEmpty()) {
                if (matcher.group(1).isEmpty() && matcher.group(2).isEmpty()) {
                    // The false assignments take effect only because a null auxString makes
                    // checkFracDigits fail.
                    auxString = null;
                    isValid = false;
                } else {
                    final Matcher unitMatcher = this.m_unitPattern.matcher(matcher.group(unitGroupRank));
                    if (!unitMatcher.matches()) {
                        auxString = null;
                        isValid = false;
                    }
                }
            }
            isValid = this.checkFracDigits(auxString);

            return isValid;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * fr.dordemex.genius.lowLevel.GDocumentFilterAbstract#checkString(java.lang.
         * String)
         */
        @Override
        protected boolean checkString(final String text) {

            boolean isValid = false;

            if (text == null) {
                isValid = true;
            } else {
                // Scientific form is tried first, because the standard pattern would also match
                // 1e5, taking e5 as a unit that then fails. Exponent digits do not count against
                // fracDigits. Here the unit is group 4, against group 3 below.
                final Matcher scientificMatcher = this.m_scientificPattern.matcher(text);
                if (scientificMatcher.matches()) {
                    isValid = this.checkStringFormat(scientificMatcher, 4);
                } else {
                    // Empty text, a lone sign or a lone point match with no digits and pass, so a
                    // number can be typed from scratch.
                    final Matcher standardMatcher = this.m_standardPattern.matcher(text);

                    if (standardMatcher.matches()) {
                        isValid = this.checkStringFormat(standardMatcher, 3);
                    }
                }
            }

            return isValid;
        }

        @Override
        protected void triggerGEvent() {
        }
    }

    @Override
    public void keyTyped(final KeyEvent e) {}

    @Override
    public void keyPressed(final KeyEvent e) {
        // Escape clears the field. Consuming it keeps key bindings of this field and its ancestors
        // from also acting on it; GTableRealCellEditor then restores the initial text when editing
        // stops.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.setText(null);
            e.consume();
        }

    }

    @Override
    public void keyReleased(final KeyEvent e) {}
}
