package unnamed;

public enum PendingState implements StatusInfo {
    NONE,
    OK,
    FILEOK,
    ERROR,
    NEEDUPDATE,
    CANCELED,
    REMOVED,
    INPENDING,
    INVALIDATED,
    INREFUSED,
    OUTPENDING,
    OUTVALIDATED,
    OUTREFUSED;

    // a request still waits, incoming or outgoing
    public boolean isPending() {
        return this == INPENDING || this == OUTPENDING;
    }
}
