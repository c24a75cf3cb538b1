package unnamed;

public enum ReturnCode {
    /**
     * The only code; getCode answers -1 for it.
     */
    UNDEFINED(-1);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
