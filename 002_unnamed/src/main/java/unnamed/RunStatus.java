package unnamed;

/**
 * Three outcomes. Unlike ResultStatus, they carry no numeric code.
 */
public enum RunStatus {
    OK, INVALID, ABORTED
}
