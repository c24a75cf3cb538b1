package unnamed;

// Run-time model switch; off until something sets it.
public final class ModelFlags {

    /**
     * Starts false. This class has no setter for it.
     */
    private static boolean set;

    private ModelFlags() {
    }

    public static boolean isSet() {
        return set;
    }
}
