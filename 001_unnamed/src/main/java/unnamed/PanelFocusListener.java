package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows the current language again whenever the dialog gets the focus while nothing was changed.
 */
class PanelFocusListener extends WindowAdapter {
    final LanguageDialog owner;

    PanelFocusListener(LanguageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Unsaved changes are left alone, so regaining the focus does not throw away the user's
        // edits.
        if (!owner.dirty) {
            owner.initSelection();
        }
    }
}
