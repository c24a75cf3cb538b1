package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// the main split's divider listener; as its twin OwnerPropertyListenerAlt (SceneViewerDialog) it takes no action
class MainDividerListener implements PropertyChangeListener {
    final ViewerDialog owner;

    MainDividerListener(ViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
