// Plain stand-in for the action that shares a content with the sharing service (a sign-in service): nobody is signed in, so it refuses.
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShareAction extends AbstractAction {

    private final AudioContent content;

    public ShareAction(String name, AudioContent content) {
        super(name);
        this.content = content;
        // The action is enabled only for a content that can share; a null content leaves it
        // disabled.
        setEnabled(content != null && content.canShare());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Performing the action only logs an error naming the content; nothing is sent.
        Log.logger.error("Not signed in to the sharing service: " + (content != null ? content.getName() : null));
    }
}
