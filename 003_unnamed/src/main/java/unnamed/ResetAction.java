/*
 * Reset action with two roles, chosen by which constructor ran. For a rule menu it sets a node's
 * isolation mode on a RuleSet to NONE; for a MainFrame7 it asks the frame to reset its view.
 */
package unnamed;

import app.IsolationMode;
import app.RuleSet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    final RuleMenuProvider owner;
    private final ContainerNode item;
    private final RuleSet handler;
    private final MainFrame7 frame;

    ResetAction(RuleMenuProvider owner, String name_, RuleSet handler_, ContainerNode i) {
        super(name_);
        this.owner = owner;
        this.handler = handler_;
        this.item = i;
        this.frame = null;
    }

    // the same name on the 001 timeline frame's tool bar: the frame resets its timeline view
    ResetAction(MainFrame7 frame, String name_, MainFrame7 window) {
        super(name_);
        this.owner = null;
        this.handler = null;
        this.item = null;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        // The frame constructor leaves handler and item null, so this check must come first. On
        // the rule path, isolation is cleared by setting IsolationMode.NONE for the stored item.
        if (this.frame != null) {
            this.frame.resetView();
            return;
        }
        this.handler.setItemMode(IsolationMode.NONE, item);
    }

}
