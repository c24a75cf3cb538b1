package unnamed;

/**
 * The outcome of a run: SUCCESS, or the step or reason it stopped at.
 */
public enum Context3 {
    ABORT,
    COMPILE_FAILED,
    CREATE_BUFFERS,
    DL_BUFFERS,
    EXCEPTION,
    MASK,
    OCL_KERNEL_ERROR,
    PROJECTION,
    SKIPPED,
    SUCCESS,
    UNKNOWN,
    UNPREPARED
}
