package unnamed;

/**
 * Only two states, so a switch over it covers DONE and NONE.
 */
public enum CompletionState {
    DONE,
    NONE
}
