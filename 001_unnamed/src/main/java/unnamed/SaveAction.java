package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// MainFrame7's save button: every document of the frame's timeline is saved as the editors save one (MainFrame7.saveItem)
class SaveAction extends AbstractAction {

    final MainFrame7 owner;

    SaveAction(MainFrame7 ownerFrame, String message) {
        super(message);
        owner = ownerFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Document4 document = owner.getDocument();
        // With no document open, the click does nothing.
        if (document == null) {
            return;
        }
        // Items are saved one after another in the order the document lists them.
        for (Document2 item : document.getDocuments()) {
            MainFrame7.saveItem(item);
        }
    }
}
