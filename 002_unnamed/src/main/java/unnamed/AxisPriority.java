package unnamed;

public enum AxisPriority {
    /**
     * Declared order ranks them: PRIMARY has ordinal 0.
     */
    PRIMARY, SECONDARY, TERTIARY
}
