package unnamed;

/**
 * UDEFINED is spelled as it stands. Renaming it changes name() and what valueOf accepts.
 */
public enum EntryStatus {
    PENDING, VALIDATED, REFUSED, ERROR, UDEFINED
}
