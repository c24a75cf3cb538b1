/*
 * Reveals the password only while a mouse button is held on the component. A press sets the echo
 * char to zero, which makes the field show its text plainly; the release restores a bullet mask.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EchoToggleListener extends MouseAdapter {
    final PasswordDialog owner;

    EchoToggleListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.passwordField.setEchoChar('\0');
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        owner.passwordField.setEchoChar('\u2022');
    }
}
