/*
 * Holds a SceneViewerDialog reference and receives property change events, but its handler takes
 * no action.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListener implements PropertyChangeListener {
    final SceneViewerDialog owner;
    OwnerPropertyListener(SceneViewerDialog owner) {
        this.owner = owner;
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
