package unnamed;

// Run-time string keys; none until something sets them.
public final class StringKeys {

    private static String[] keys;

    private StringKeys() {
    }

    public static String[] getStringKeys() {
        // Null until setStringKeys is called; the array is returned as stored.
        return keys;
    }

    public static void setStringKeys(String[] values) {
        keys = values;
    }
}
