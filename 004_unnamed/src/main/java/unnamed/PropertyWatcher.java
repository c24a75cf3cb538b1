/*
 * Listens for property changes on behalf of a SceneDialog, holding a reference to it but
 * discarding every event received.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyWatcher implements PropertyChangeListener {
  final SceneDialog p;

  PropertyWatcher(final SceneDialog c) {
    p = c;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent p) {
    // Changes are ignored.
  }
}
