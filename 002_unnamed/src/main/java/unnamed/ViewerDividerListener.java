package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// the viewer split's divider listener; as its twin OwnerPropertyListener (SceneViewerDialog) it takes no action
class ViewerDividerListener implements PropertyChangeListener {
    final ViewerDialog owner;

    ViewerDividerListener(ViewerDialog owner) {
        this.owner = owner;
    }

    /**
     * Every property change is ignored, whatever property name the event carries.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
