/*
 * Closing the language dialog's window runs the dialog's cancel method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {
    final LanguageDialog owner;

    CloseListener(LanguageDialog owner) { this.owner = owner; }

    @Override
    public void windowClosing(WindowEvent e) { owner.cancel(); }
}
