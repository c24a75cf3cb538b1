package unnamed;

/**
 * A task stays ongoing until it ends in success or failure.
 */
public enum TaskState {
    ONGOING,
    DONE_SUCCESS,
    DONE_FAIL
}
