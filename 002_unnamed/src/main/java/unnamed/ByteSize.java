package unnamed;

import java.util.Locale;

public final class ByteSize {
    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

    private ByteSize() {
    }

    public static String format(long bytes) {
        // Values under 1024, negative ones too, print as whole bytes.
        if (bytes < 1024)
            return bytes + " " + UNITS[0];
        double value = bytes;
        int unit = 0;
        // Division stops at PB, so larger values show as thousands of PB; e.g. 1536 gives 1.5 KB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the decimal separator a dot.
        return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
    }
}
