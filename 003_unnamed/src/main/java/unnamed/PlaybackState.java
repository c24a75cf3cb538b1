package unnamed;

/**
 * Each playback mode can be passed wherever a StateChange is expected.
 */
public enum PlaybackState implements StateChange {
    STOP,
    PLAY,
    PAUSE,
    FORWARD,
    BACKWARD
}
