package unnamed;

public enum ControlState {
    ENABLED, READ_ONLY
}
