package unnamed;

public enum DuplicateState {
    UNDEFINED, READY, DUPLICATENAME, DUPLICATEPOSITION;

    public int code() {
        // The code is the ordinal, so reordering or inserting constants changes every code.
        return ordinal();
    }
}
