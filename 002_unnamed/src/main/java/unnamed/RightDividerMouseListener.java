package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

/**
 * Shows the rollover icon of the selected mode button while the mouse is over the right divider button
 */
class RightDividerMouseListener extends MouseAdapter {
    final MainToolBar owner;
    final MainToolbar toolbar;

    /**
     * Each constructor sets exactly one of owner and toolbar; the other stays null.
     */
    RightDividerMouseListener(MainToolBar owner) {
        super();
        this.owner = owner;
        this.toolbar = null;
    }

    RightDividerMouseListener(MainToolbar toolbar) {
        super();
        this.owner = null;
        this.toolbar = toolbar;
    }

    private JToggleButton modeButton() {
        // owner wins when set. With a MainToolbar, its compact toggle plays the part of the mode
        // button.
        return owner != null ? owner.modeButton : toolbar.compactToggle;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        JToggleButton button = modeButton();
        button.setSelectedIcon(button.getRolloverSelectedIcon());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        JToggleButton button = modeButton();
        // Leaving restores the disabled-selected icon, not whatever selected icon was set before.
        button.setSelectedIcon(button.getDisabledSelectedIcon());
    }
}
