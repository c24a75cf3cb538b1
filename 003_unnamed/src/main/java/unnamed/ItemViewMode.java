package unnamed;

/**
 * LIST is the only mode, so a switch over this enum needs no other case.
 */
public enum ItemViewMode {
    LIST
}
