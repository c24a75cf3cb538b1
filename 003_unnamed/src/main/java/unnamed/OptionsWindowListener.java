/*
 * When the EDF mode dialog opens, this listener selects a radio button that matches the activation
 * status it was built with, then refreshes the dialog's log. Closing the window cancels the
 * dialog.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionsWindowListener extends WindowAdapter {
    final EdfModeDialog owner;
    private final ActivationStatus2 type;

    OptionsWindowListener(EdfModeDialog owner, ActivationStatus2 type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void windowOpened(WindowEvent event) {
        String[] table = LicenseManager3.getStringTable();
        if (this.type == ActivationStatus2.EDFSTANDARD) {
            this.owner.standardRadio.setSelected(true);
            // With standard status and a null string table, advanced is selected right after
            // standard, so advanced is the last one selected.
            if (table == null) {
                this.owner.advancedRadio.setSelected(true);
            }
        } else {
            this.owner.advancedRadio.setSelected(true);
        }

        this.owner.refreshLog();
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.owner.cancel();
    }
}
