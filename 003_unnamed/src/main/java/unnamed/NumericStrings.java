package unnamed;

public final class NumericStrings {

    private NumericStrings() {
    }

    // whether the text is a whole number, with an optional sign
    public static boolean isNumeric(String text) {
        // Blanks around the digits pass. A true result can still overflow Integer.parseInt.
        return text != null && text.trim().matches("[+-]?\\d+");
    }
}
