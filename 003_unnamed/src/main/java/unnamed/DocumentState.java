package unnamed;

public enum DocumentState {
    DELETED
}
