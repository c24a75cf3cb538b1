/*
 * When the record dialog's window is being closed, calls the dialog's reset method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseRequestHandler extends WindowAdapter {
    final RecordDialog owner;

    CloseRequestHandler(RecordDialog owner) { this.owner = owner; }

    @Override
    public void windowClosing(WindowEvent e) { owner.reset(); }
}
