package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Counts the patches again once the opacity slider comes to rest.
 */
class OpacityListener implements ChangeListener {
    final PatchOptionsDialog owner;

    OpacityListener(PatchOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The event source must be a JSlider, or the cast throws ClassCastException.
        if (!((JSlider) e.getSource()).getValueIsAdjusting()) {
            owner.updateCount();
        }
    }
}
