package unnamed;

import java.awt.Color;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import geometry2.Coordinate;

final class NumericCheck {

    private NumericCheck() {
    }

    static String format(Coordinate row) {
        if (row == null) {
            return "";
        }
        return row.getXValue() + "\t" + row.getYValue() + "\t" + row.getZValue();
    }

    /**
     * Opaque colours come out as #rrggbb; any other alpha goes first, so red at alpha 128 is
     * "#80ff0000".
     */
    static String formatColor(Color color) {
        if (color.getAlpha() == 255) {
            return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        }
        return String.format("#%02x%02x%02x%02x", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Only whole-number types count: a Double holding 2.0 is not an integer here.
     */
    static boolean isInteger(Number number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short
                || number instanceof Byte || number instanceof BigInteger
                || number instanceof AtomicInteger || number instanceof AtomicLong;
    }

    /**
     * Null and DesktopUtils pass through unchanged; other objects go by their toString text.
     */
    static DesktopUtils toPath(Object raw) {
        if (raw == null || raw instanceof DesktopUtils) {
            return (DesktopUtils) raw;
        }
        if (raw instanceof Path path) {
            return new DesktopUtils(path);
        }
        if (raw instanceof File file) {
            return new DesktopUtils(file.toPath());
        }
        return new DesktopUtils(raw.toString());
    }

    /**
     * Numbers are narrowed without a range check, so 70000 becomes 4464; text must fit a short or
     * the default is returned.
     */
    static Short valueOrDefault(Object raw, short def) {
        if (raw instanceof Number number) {
            return number.shortValue();
        }
        if (raw instanceof String text && !text.isBlank()) {
            try {
                return Short.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    static String asString(Object raw) {
        return raw == null ? "" : raw.toString();
    }
}
