/*
 * Property change listener that keeps the SceneViewDialog it was created for; its propertyChange
 * body is empty, so events have no effect.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ThemeOwnerListener implements PropertyChangeListener {
    final SceneViewDialog target;

    ThemeOwnerListener(SceneViewDialog target) {
        this.target = target;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
    }
}
