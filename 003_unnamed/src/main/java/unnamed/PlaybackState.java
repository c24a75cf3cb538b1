package unnamed;

public enum PlaybackState {
    STOP,
    PLAY,
    PAUSE,
    FORWARD,
    BACKWARD
}
