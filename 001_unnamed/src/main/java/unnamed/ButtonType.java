package unnamed;

import javax.swing.WindowConstants;

public enum ButtonType {
    NONE, NONE_CLOSE, OK, OK_CLOSE, VALIDATE_CANCEL, YES_NO, YES_NO_CANCEL;

    public int getCloseOperation() {
        // Only YES_NO ignores the window's close button; every other type disposes the window.
        return this == YES_NO ? WindowConstants.DO_NOTHING_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE;
    }
}
