package unnamed;

/**
 * The only change action there is.
 */
public enum ChangeAction {
    MODIFY
}
