package unnamed;

/**
 * The constants are listed alphabetically; compare them by identity, not by ordinal.
 */
public enum CheckState {
    ABORT,
    DONE_FAIL,
    DONE_SUCCESS,
    ONGOING,
    PENDING
}
