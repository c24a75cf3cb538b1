package unnamed;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class Utils {

    // While these stay null, the callers' loops run their first pass before testing their bound.
    private static String token;
    private static String filter;
    private static String mode;

    public static String token() {
        return token;
    }

    public static String currentFilter() {
        return filter;
    }

    public static String getMode() {
        return mode;
    }

    public static void log(String message) {
        Log.logger.info(message);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(float[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isBlank(String s) {
        // Whitespace-only text counts as blank.
        return s == null || s.isBlank();
    }

    public static float clamp(float value, float min, float max) {
        // If min > max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    // linear blend from a (t = 0) to b (t = 1)
    public static double mix(double a, double b, double t) {
        // A t outside 0..1 extrapolates, so mix(0, 10, 1.5) gives 15.
        return a + (b - a) * t;
    }

    public static boolean approxEquals(double a, double b, double epsilon) {
        // The bound is inclusive: a difference of exactly epsilon counts as equal.
        return Math.abs(a - b) <= epsilon;
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean valueEquals(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            // Numbers compare as doubles, so Integer 1 equals Double 1.0. NaN never equals NaN
            // here.
            return x.doubleValue() == y.doubleValue();
        }
        return Objects.equals(a, b);
    }

    public static String format(String pattern, Object[] args) {
        // MessageFormat treats a single quote as an escape, so "it's {0}" gives "its {0}" with no
        // substitution.
        return MessageFormat.format(pattern, args);
    }

    public static String format(Double value, int decimals) {
        // The default locale is used, so the separator may be a comma. A null value prints "null",
        // and negative decimals throw.
        return String.format("%." + decimals + "f", value);
    }

    /**
     * The match is exact and case-sensitive. A null or unknown name yields defaultValue.
     */
    public static <E extends Enum<E>> E enumValue(Class<E> type, String name, E defaultValue) {
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return defaultValue;
    }

    public static String describe(Object status) {
        return String.valueOf(status);
    }

    public static <T> List<T> listOf() {
        // Each call returns a new mutable list.
        return new ArrayList<>();
    }
}
