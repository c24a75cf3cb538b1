/*
 * Mirrors the record dialog's focus onto the shared application state: gaining focus activates it
 * and losing focus deactivates it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowFocusListener2 extends WindowAdapter {
    final RecordDialog owner;

    WindowFocusListener2(RecordDialog owner) { this.owner = owner; }

    @Override
    public void windowGainedFocus(WindowEvent e) { AppState.getInstance().activate(); }

    @Override
    public void windowLostFocus(WindowEvent e) { AppState.getInstance().deactivate(); }
}
