package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

// shows the extended options while the check box is ticked
class ExtendedToggleListener implements ActionListener {
    final ExtendedRecordEditor owner;

    ExtendedToggleListener(ExtendedRecordEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox source = (JCheckBox) e.getSource();
        if (source.isSelected()) {
            owner.optionsPanel.add(owner.extraPanel);
        } else {
            owner.optionsPanel.remove(owner.extraPanel);
        }
        // Adding or removing a child does not lay the frame out again, so validate comes before
        // the repaint, which is requested within 50 ms.
        owner.validate();
        owner.repaint(50);
    }
}
