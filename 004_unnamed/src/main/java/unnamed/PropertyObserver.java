/*
 * Listens for property changes on behalf of a SceneDialog, keeping a reference to it while
 * ignoring every event.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyObserver implements PropertyChangeListener {
  final SceneDialog p;

  PropertyObserver(final SceneDialog sceneDialog) {
    p = sceneDialog;
  }

  @Override
  public void propertyChange(PropertyChangeEvent p) {
    // Changes are ignored.
  }
}
