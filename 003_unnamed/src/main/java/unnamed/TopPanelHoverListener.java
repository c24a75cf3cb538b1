/*
 * Connects the panel's hover events to the tool panel: entering runs showWaitCursor and exiting
 * runs openHelp. Nothing else is handled.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TopPanelHoverListener extends MouseAdapter {
    final ToolPanel target;

    TopPanelHoverListener(ToolPanel target) {
        this.target = target;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        this.target.showWaitCursor();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        this.target.openHelp();
    }
}
