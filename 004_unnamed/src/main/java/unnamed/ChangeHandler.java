/*
 * Forwards every Swing ChangeEvent to the owning UnitModePanel's updateLabel. The event itself is
 * ignored, so every change source triggers the same update.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener {
    
    final UnitModePanel owner;
    
    ChangeHandler(final UnitModePanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        this.owner.updateLabel();
    }
}
