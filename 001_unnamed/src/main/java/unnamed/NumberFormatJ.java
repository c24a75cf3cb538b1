package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Reads numbers written in the user's locale, or in plain Java notation.
 */
final class NumberFormatJ {

    private NumberFormatJ() {
    }

    /**
     * The number the whole text stands for, or the fallback when it stands for none.
     */
    static Number parse(String text, double fallback) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        String trimmed = text.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = NumberFormat.getInstance().parse(trimmed, position);
        // A partial locale match such as "12abc" counts only if the whole text was consumed.
        if (number != null && position.getIndex() == trimmed.length()) {
            return number;
        }
        // Input the locale parser stops early on, such as "1e3", gets a second try in Java
        // notation, giving 1000.0.
        try {
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
