/*
 * Forwards the window-closing event to the owning CoordinateDialog's confirm method, so closing
 * the window runs the same confirmation.
 */
package app.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 关闭窗口时确认输入
 */
class DialogCloseListener extends WindowAdapter {
    final CoordinateDialog owner;
    DialogCloseListener(CoordinateDialog owner){
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.confirm();
    }
}
