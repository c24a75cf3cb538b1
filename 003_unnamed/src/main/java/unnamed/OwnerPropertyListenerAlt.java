/*
 * Holds a SceneViewerDialog reference and receives property change events, but its handler takes
 * no action.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListenerAlt implements PropertyChangeListener {
    final SceneViewerDialog owner;
    OwnerPropertyListenerAlt(SceneViewerDialog owner) {
        this.owner = owner;
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
