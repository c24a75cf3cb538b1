package unnamed;

/**
 * Which layer an index belongs to; a NONE scope never matches a state.
 */
public enum PickScope {
    NONE,
    SCENE,
    OVERLAY
}
