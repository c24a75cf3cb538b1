package unnamed;

public enum ConfigKind {
    /**
     * The only constant, so a switch over it has a single case.
     */
    USER_DEFINED
}
