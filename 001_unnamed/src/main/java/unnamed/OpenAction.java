package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// MainFrame7's open button: the timeline of the current command is loaded from its file again (MainFrame7.loadFile)
class OpenAction extends AbstractAction {

    final MainFrame7 owner;

    OpenAction(MainFrame7 ownerFrame, String message) {
        super(message);
        owner = ownerFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionCommand command = EventBus.getInstance().getCurrentCommand();
        // With no current command the click does nothing, and no message is shown.
        if (command != null) {
            owner.loadFile(command);
        }
    }
}
