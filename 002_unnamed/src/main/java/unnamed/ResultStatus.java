package unnamed;

/**
 * Each code equals the ordinal, 0 to 5. code() and getCode() return the same value.
 */
public enum ResultStatus {
    OK(0),
    READY(1),
    INVALID(2),
    ABORTED(3),
    DUPLICATENAME(4),
    DUPLICATEPOSITION(5);

    private final int code;

    ResultStatus(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }
}
