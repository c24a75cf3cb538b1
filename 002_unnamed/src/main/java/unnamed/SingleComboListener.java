package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SingleComboListener implements ActionListener {
    final ExtendedRecordEditor owner;

    SingleComboListener(ExtendedRecordEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }
}
