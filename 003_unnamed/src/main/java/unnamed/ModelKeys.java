package unnamed;

public final class ModelKeys {

    private ModelKeys() {
    }

    // key of a model value: the name, the direction and row it is read for, and its read options as flags
    public static String build(String key, int direction, int row, boolean raw, boolean total, boolean relative,
            boolean percent, boolean formatted) {
        // raw, total, relative, percent and formatted give 1, 2, 4, 8 and 16: raw with percent for
        // key "len", direction 1, row 3 gives "len|1|3|9".
        int flags = (raw ? 1 : 0) | (total ? 2 : 0) | (relative ? 4 : 0) | (percent ? 8 : 0) | (formatted ? 16 : 0);
        return key + '|' + direction + '|' + row + '|' + flags;
    }

    public static String buildStatusKey(String key, int direction, int row) {
        // The status suffix keeps these keys apart from value keys, which end in a number.
        return key + '|' + direction + '|' + row + "|status";
    }
}
