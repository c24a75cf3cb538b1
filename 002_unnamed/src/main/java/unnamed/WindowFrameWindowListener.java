package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// The frame does nothing on close by itself; closing disposes it here.
class WindowFrameWindowListener extends WindowAdapter {
    final WindowFrame owner;

    WindowFrameWindowListener(WindowFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Disposing, not just hiding, releases the frame's native resources.
        owner.dispose();
    }
}
