package unnamed;

/**
 * It has no constants, so null is its only value.
 */
public enum TrackingState {
}
