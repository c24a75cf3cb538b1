package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

// the panel of the render overlay; its children are laid out along the given axis
class OverlayDialog extends JPanel {
    final Util owner;
    final Runnable check;

    /**
     * The axis is a BoxLayout axis constant.
     */
    OverlayDialog(Util owner, int axis, Runnable check) {
        this.owner = owner;
        this.check = check;
        setLayout(new BoxLayout(this, axis));
    }

    /**
     * Only hides the panel; it is not disposed and can be shown again.
     */
    public void close() {
        setVisible(false);
    }
}
