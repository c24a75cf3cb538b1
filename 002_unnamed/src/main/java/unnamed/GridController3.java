package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

final class GridController3 {
    private GridController3() {
    }

    static Window getWindow(Component component) {
        // A window answers itself. Otherwise the answer is the nearest window ancestor, or null
        // outside any window.
        return component instanceof Window w ? w : SwingUtilities.getWindowAncestor(component);
    }
}
