package unnamed;

public enum SyncState {
    NEW,
    UP_TO_DATE,
    OUTDATED,
    DELETED,
    UNDEFINED,
    ERROR;

    /**
     * Both return the ordinal, so reordering or inserting constants changes every index already
     * stored.
     */
    public int getIndex() {
        return ordinal();
    }

    public int index() {
        return ordinal();
    }
}
