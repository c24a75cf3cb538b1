package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

// lays out again what shows a panel that changed its size (an expandable panel in a hover popup)
public class DisplayManager {
    public void update(Component component) {
        // Revalidated before pack so the window sizes itself to the panel's new preferred size.
        component.revalidate();
        Window window = SwingUtilities.getWindowAncestor(component);
        // A component not yet in a window is only repainted.
        if (window != null) {
            window.pack();
        }
        component.repaint();
    }
}
