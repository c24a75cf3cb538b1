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
        // INVALIDATED, OUTVALIDATED and the refused states count as settled, not pending.
        return this == INPENDING || this == OUTPENDING;
    }

    // the state as the console's status command prints it: its name, then the state itself; failed, refused, invalidated
    // or cancelled requests warn (GUESS)
    public String getSummary() {
        return name();
    }

    public PendingState getDetails() {
        return this;
    }

    public boolean hasWarnings() {
        // NONE, OK, FILEOK, NEEDUPDATE, REMOVED, OUTVALIDATED and both pending states give no
        // warning.
        return this == ERROR || this == CANCELED || this == INVALIDATED || this == INREFUSED || this == OUTREFUSED;
    }
}
