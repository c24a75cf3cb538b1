package unnamed;

public enum ResourceSource implements CheckItem {
    /**
     * The constant order fixes ordinal() and values().
     */
    ID, NAME, CREATOR, DATE_CREATED, LOCKED
}
