package unnamed;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DisplayPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public DisplayPanel(LayoutManager layout) {
        super(layout);
    }

    public void requestRepaint() {
        // On the event thread the repaint happens at once; other threads queue it there.
        if (SwingUtilities.isEventDispatchThread()) {
            repaint();
        } else {
            SwingUtilities.invokeLater(new RepaintTask(this));
        }
    }
}
