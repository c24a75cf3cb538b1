package unnamed;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Locale;

public final class Strings2 {

    private static String[] flags;
    private static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    private Strings2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(Path p) {
        return p == null || p.toString().isEmpty();
    }

    public static boolean isEmpty(File f) {
        return f == null || f.getPath().isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isMissing(Path p) {
        return p == null || !p.toFile().exists();
    }

    public static String[] getFlags() {
        return flags;
    }

    public static synchronized void refresh() {
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
    }

    public static String format(String pattern, Object[] args) {
        return MessageFormat.format(pattern, args);
    }

    public static synchronized double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            try {
                return numberFormat.parse(s.trim()).doubleValue();
            } catch (ParseException e2) {
                throw e;
            }
        }
    }

    public static double round(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
