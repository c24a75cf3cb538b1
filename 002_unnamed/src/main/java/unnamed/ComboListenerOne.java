package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the priority chosen for the X axis: the axis that held it takes the one the X axis had
class ComboListenerOne implements ActionListener {
    final MatrixAxisEditor owner;

    ComboListenerOne(MatrixAxisEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads combo 0; its selection must be an AxisPriority, or the cast throws.
        owner.updateSelection(CoordinateAxis.X, (AxisPriority) owner.axisCombos[0].getSelectedItem(), true);
    }
}
