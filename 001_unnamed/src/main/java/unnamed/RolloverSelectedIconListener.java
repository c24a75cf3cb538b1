package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Swaps toggleButton's selected icon to its rollover-selected icon when the mouse enters and to
 * its disabled-selected icon when the mouse leaves.
 */
class RolloverSelectedIconListener extends MouseAdapter {

    final ToolBarPanel owner;

    RolloverSelectedIconListener(ToolBarPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.toggleButton.setSelectedIcon(owner.toggleButton.getRolloverSelectedIcon());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // This overwrites the selected icon, so after the mouse leaves, the disabled-selected icon
        // stays in its place.
        owner.toggleButton.setSelectedIcon(owner.toggleButton.getDisabledSelectedIcon());
    }
}
