package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Validates the project name again after every key released in the name field.
class PathFieldKeyListener extends KeyAdapter {
    final NewProjectDialog owner;

    PathFieldKeyListener(NewProjectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Runs on key release, so the field already holds the typed character when the state is
        // checked.
        owner.refreshState();
    }
}
