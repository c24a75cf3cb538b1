/*
 * When the recorder dialog's window is asked to close, this listener resets the dialog. Whether
 * the window then actually closes depends on its default close operation.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter {
    final RecorderDialog owner;

    MainWindowCloseListener(RecorderDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.owner.reset();
    }
}
