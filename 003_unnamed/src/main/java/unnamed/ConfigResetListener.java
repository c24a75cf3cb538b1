package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// the scene viewer dialog takes up the registered configuration each time it is shown
class ConfigResetListener extends ComponentAdapter {
    final SceneViewerDialog owner;

    ConfigResetListener(SceneViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Runs on every show, not only the first, so changes made while the dialog was hidden are
        // taken up.
        this.owner.resetFromConfig();
    }
}
