package unnamed;

public enum DuplicateState {
    UNDEFINED, READY, DUPLICATENAME, DUPLICATEPOSITION
}
