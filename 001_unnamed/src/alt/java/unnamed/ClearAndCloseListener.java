/*
 * When the password dialog's window is being closed, empties the password field and then runs the
 * dialog's close routine; opening does nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClearAndCloseListener extends WindowAdapter {
    final PasswordDialog owner;

    ClearAndCloseListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent e) {}

    @Override
    public void windowClosing(WindowEvent e) {
        // Cleared before close so the typed password does not stay in the field afterwards.
        owner.passwordField.setText("");
        owner.close();
    }
}
