package unnamed;

public enum ConflictAction {
    /**
     * Declared order fixes ordinal values, so reordering changes any ordinal-based comparison.
     */
    NOTHING, REPLACE, REPLACEALL, SKIP, SKIPALL, CANCEL
}
