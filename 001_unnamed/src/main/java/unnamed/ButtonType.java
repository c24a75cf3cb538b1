package unnamed;

public enum ButtonType {
    NONE, NONE_CLOSE, OK, OK_CLOSE, VALIDATE_CANCEL, YES_NO, YES_NO_CANCEL
}
