package unnamed;

/**
 * There are only two modes: USER and VALIDATION.
 */
public enum WorkMode {
    USER,
    VALIDATION
}
