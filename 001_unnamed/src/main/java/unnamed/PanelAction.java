package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Keeps the dialog above the other windows while its pin toggle is selected.
 */
class PanelAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final ToolbarDialog owner;

    PanelAction(ToolbarDialog owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads the pin state each time the action fires, so the window follows the toggle's new
        // selection.
        owner.setAlwaysOnTop(owner.isPinned());
    }
}
