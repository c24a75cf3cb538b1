package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// when another tab of the window is chosen, the toggle button's tip describes that tab
class ModelListenerChange implements ChangeListener {
    final MainWindow4 owner;

    ModelListenerChange(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // While the button is missing, the tip is left alone.
        if (owner.toggleButton != null)
            owner.toggleButton.setToolTipText(owner.describeSelectedTab());
    }
}
