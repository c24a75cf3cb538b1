package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the priority chosen for the Z axis: the axis that held it takes the one the Z axis had
class ComboListenerThree implements ActionListener {
    final MatrixAxisEditor owner;

    ComboListenerThree(MatrixAxisEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads combo 2; its selection must be an AxisPriority, or the cast throws.
        owner.updateSelection(CoordinateAxis.Z, (AxisPriority) owner.axisCombos[2].getSelectedItem(), true);
    }
}
