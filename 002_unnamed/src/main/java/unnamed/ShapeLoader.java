package unnamed;

import geometry.Geometry2;
import geometry.Matrix4;

// reads the symbol and placement values of a pipe file (PipeFileParser). GUESS: the text form is not shown, so a symbol
// is read as its three coordinates and a placement as the sixteen numbers of its matrix, row by row, separated by
// spaces or commas; the flag the parser passes (always true) is not used.
public final class ShapeLoader {

    private ShapeLoader() {
    }

    // the symbol's point, null where the text holds no three numbers
    public static Geometry2 loadGeometry(String value, boolean strict) {
        double[] numbers = parse(value, 3);
        return numbers == null ? null : new Geometry2(numbers[0], numbers[1], numbers[2]);
    }

    // sets the matrix from the text; false (the matrix unchanged) where it holds no sixteen numbers
    public static boolean loadTransform(String value, Matrix4 into, boolean strict) {
        double[] numbers = parse(value, 16);
        // A null target matrix also gives false, even when the text parses.
        if (numbers == null || into == null) {
            return false;
        }
        // Set only after all sixteen numbers parsed, so one bad number leaves the matrix
        // untouched.
        into.set(numbers);
        return true;
    }

    private static double[] parse(String value, int count) {
        if (value == null) {
            return null;
        }
        // Trimmed, then split on runs of whitespace or commas, so "1, 2 3" gives three parts.
        String[] parts = value.trim().split("[\\s,]+");
        // Needs exactly count numbers; more or fewer rejects the whole value.
        if (parts.length != count) {
            return null;
        }
        double[] numbers = new double[count];
        try {
            for (int i = 0; i < count; i++) {
                numbers[i] = Double.parseDouble(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }
}
