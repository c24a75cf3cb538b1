package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Centres the frame on the screen the first time it is shown.
class WindowFrameComponentListener extends ComponentAdapter {
    final WindowFrame owner;
    private boolean placed = false;

    WindowFrameComponentListener(WindowFrame owner, FrameModel model) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Only the first showing centres the frame; later showings keep where it was moved.
        if (placed)
            return;
        placed = true;
        owner.setLocationRelativeTo(null);
    }
}
