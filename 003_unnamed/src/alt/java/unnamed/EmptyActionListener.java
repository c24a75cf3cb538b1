/*
 * Action listener tied to a SettingsPanel2 that ignores every action it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmptyActionListener implements ActionListener {
    final SettingsPanel2 owner;
    EmptyActionListener(SettingsPanel2 owner){this.owner=owner;}
    public void actionPerformed(ActionEvent actionEvent) {}
}
