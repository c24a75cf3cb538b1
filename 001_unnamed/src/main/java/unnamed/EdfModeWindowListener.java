/*
 * When the mode dialog opens, preselects a radio button from the license type it was given and
 * then fills in the dialog's text; closing the window cancels the dialog.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EdfModeWindowListener extends WindowAdapter {
    final ModeChoiceDialog owner;
    private final LicenseType mode;

    EdfModeWindowListener(ModeChoiceDialog owner, LicenseType mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        String str = Settings4.getCurrent();
        if(mode == LicenseType.EDFSTANDARD) {
            owner.standardRadio.setSelected(true);
            // With a current setting present, the advanced radio is selected after the standard
            // one; with null, only the standard radio is set here.
            if(str != null) {
                owner.advancedRadio.setSelected(true);
            }
        } else {
            owner.advancedRadio.setSelected(true);
        }
        // Runs after the radios are set, so the text is filled in with the chosen mode already
        // selected.
        owner.populateText();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.cancel();
    }
}
