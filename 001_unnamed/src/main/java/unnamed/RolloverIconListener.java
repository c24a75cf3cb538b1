package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Swaps toggleButton's normal icon to its rollover icon when the mouse enters and to its disabled
 * icon when the mouse leaves.
 */
class RolloverIconListener extends MouseAdapter {

    final ToolBarPanel owner;

    RolloverIconListener(ToolBarPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.toggleButton.setIcon(owner.toggleButton.getRolloverIcon());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // This overwrites the normal icon, so after the mouse leaves, the disabled icon remains as
        // the button's icon.
        owner.toggleButton.setIcon(owner.toggleButton.getDisabledIcon());
    }

}
