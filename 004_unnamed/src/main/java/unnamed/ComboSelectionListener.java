/*
 * Passes the KeyItem chosen in the owner's itemCombo to the shared AppContext2 instance. Events
 * from any other source are ignored, and nothing happens while AppContext2.getInstance() returns
 * null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ActionListener {
    
    final ModifierKeyPanel owner;
    
    ComboSelectionListener(final ModifierKeyPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        if ((JComboBox) e.getSource() != this.owner.itemCombo) {
            return;
        }
        final KeyItem selectedItem = (KeyItem)this.owner.itemCombo.getSelectedItem();
        if (AppContext2.getInstance() == null) {
            return;
        }
        AppContext2.getInstance().selectItem(selectedItem);
    }
}
