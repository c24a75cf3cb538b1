package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

/**
 * Shows the rollover icon of the mode button while the mouse is over the left divider button
 */
class LeftDividerMouseListener extends MouseAdapter {
    final MainToolBar owner;
    final MainToolbar toolbar;

    LeftDividerMouseListener(MainToolBar owner) {
        super();
        this.owner = owner;
        // Exactly one of owner and toolbar is set; modeButton chooses by which one is not null.
        this.toolbar = null;
    }

    LeftDividerMouseListener(MainToolbar toolbar) {
        super();
        this.owner = null;
        this.toolbar = toolbar;
    }

    private JToggleButton modeButton() {
        return owner != null ? owner.modeButton : toolbar.compactToggle;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        JToggleButton button = modeButton();
        button.setIcon(button.getRolloverIcon());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        JToggleButton button = modeButton();
        // On exit the button shows its disabled icon, not the icon it had before.
        button.setIcon(button.getDisabledIcon());
    }
}
