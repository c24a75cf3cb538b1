/*
 * Listener that reloads every active item of the shared AppContext3 instance, then updates the
 * context once.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ReloadAllAction extends BaseActionListener {

    ReloadAllAction(BrowserPanel owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext3 context = AppContext3.getInstance();
        context.getItems().forEach(item -> {
            // Inactive items are skipped, not reloaded.
            if (item.isActive()) item.reload();
        });
        // Runs once after the whole loop, so it follows every item's reload.
        context.update();
    }

    // The enclosing instance
    final BrowserPanel owner;

}
