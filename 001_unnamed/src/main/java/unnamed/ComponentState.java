package unnamed;

/**
 * Constants keep their declared order, so reordering them changes ordinal() and compareTo results.
 */
public enum ComponentState {
    CREATED,
    INITIALIZED,
    SHOWN,
    DISPOSED
}
