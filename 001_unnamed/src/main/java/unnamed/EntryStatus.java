package unnamed;

public enum EntryStatus {
    PENDING, ERROR
}
