package unnamed;

/**
 * MY_SURVEY is the only kind, so a switch over this enum has one case.
 */
public enum KeyKind {
    MY_SURVEY
}
