package unnamed;

public enum ProcessAction {
    ADJUST,
    REINIT,
    CORRECT,
    ROTATE
}
