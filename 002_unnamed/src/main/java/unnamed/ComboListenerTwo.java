package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the priority chosen for the Y axis: the axis that held it takes the one the Y axis had
class ComboListenerTwo implements ActionListener {
    final MatrixAxisEditor owner;

    ComboListenerTwo(MatrixAxisEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads combo 1; its selection must be an AxisPriority, or the cast throws.
        owner.updateSelection(CoordinateAxis.Y, (AxisPriority) owner.axisCombos[1].getSelectedItem(), true);
    }
}
