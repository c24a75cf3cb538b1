package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final ExtendedRecordEditor owner;

    /**
     * Any action on this listener shows the owner's sub-dialog, whatever the event carries.
     */
    ApplyListener(ExtendedRecordEditor outer) {
        this.owner = outer;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.subDialog.setVisible(true);
    }
}
