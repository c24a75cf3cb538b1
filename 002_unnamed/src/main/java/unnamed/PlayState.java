package unnamed;

/**
 * Implements StateEvent, so each play state can be sent as an event.
 */
public enum PlayState implements StateEvent {
    STOP,
    PLAY,
    PAUSE,
    FORWARD,
    BACKWARD
}
