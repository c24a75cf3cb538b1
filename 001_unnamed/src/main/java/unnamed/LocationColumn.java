package unnamed;

/**
 * Two items that can serve as columns of a ListAction table.
 */
public enum LocationColumn implements CheckItem {
    LOC_ID,
    LOC_STATUS
}
