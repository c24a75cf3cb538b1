/*
 * Makes the owning SettingsPanel2's chooser dialog visible whenever an action fires, for example a
 * button press.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
    final SettingsPanel2 owner;
    ShowWindowListener(SettingsPanel2 owner){this.owner=owner;}
    public void actionPerformed(ActionEvent actionEvent) {owner.chooserDialog.setVisible(true);}
}
