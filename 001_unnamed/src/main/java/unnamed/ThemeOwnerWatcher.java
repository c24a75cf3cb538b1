/*
 * Property change listener bound at construction to one SceneViewDialog; propertyChange has an
 * empty body, so each event received changes nothing.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ThemeOwnerWatcher implements PropertyChangeListener {
    final SceneViewDialog target;

    ThemeOwnerWatcher(SceneViewDialog target) {
        this.target = target;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
    }
}
