package unnamed;

/**
 * Ordinal order follows declaration order, so add new states at the end.
 */
public enum RecordState {
    READY,
    RECORDING,
    PAUSED,
    FINALIZING,
    REINITIALIZING
}
