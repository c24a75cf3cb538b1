package unnamed;

/**
 * Property keys for the counts of impacted and selected items.
 */
public enum CountKey implements PropertyKey {
    COUNTIMPACTED,
    COUNTSELECTED
}
