package unnamed;

public enum ParseStatus {
    /**
     * Declared order gives NONE ordinal 0 and DONE ordinal 1.
     */
    NONE, DONE
}
