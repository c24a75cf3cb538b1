package unnamed;

/**
 * Holds one constant only: globally.
 */
public enum ChangeScope {
    globally
}
