// Plain stand-in for the action that shares a document with the sharing service (a sign-in service, as 001 ShareAction):
// nobody is signed in, so it refuses.
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SharingAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final Document document;

    public SharingAction(String name, Document document) {
        super(name);
        this.document = document;
        // Disabled from the start when there is no document or it cannot be shared. Nothing here
        // enables it later.
        setEnabled(document != null && document.canShare());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // This only logs, naming the document's title, or null when there is no document.
        Log.logger.error("Not signed in to the sharing service: " + (document != null ? document.getTitle() : null));
    }
}
