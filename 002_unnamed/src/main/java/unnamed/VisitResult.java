package unnamed;

/**
 * ordinal() follows declaration order, from SUCCESS 0 to FAIL 3.
 */
public enum VisitResult {
    SUCCESS,
    CONTINUE,
    SKIP,
    FAIL
}
