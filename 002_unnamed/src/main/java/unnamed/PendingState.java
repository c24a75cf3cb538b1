package unnamed;

public enum PendingState {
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
    OUTREFUSED
}
