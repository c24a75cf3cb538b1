package unnamed;

/**
 * Declaration order fixes ordinal and compareTo, so reordering changes both.
 */
public enum ConversionState {
    UNCONVERTED, LOC_RAW, DE, PATCH, PUBLISHED
}
