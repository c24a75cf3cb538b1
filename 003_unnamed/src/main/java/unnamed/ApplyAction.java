/*
 * Listener that applies the owning Controller's current settings to its model when fired, whatever
 * the event holds.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ApplyAction extends BaseActionListener {

    ApplyAction(Controller owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The owner's settings field is read at each click, not at construction.
        owner.model().apply(owner.settings, true, true);
    }

    // The enclosing instance
    final Controller owner;

}
