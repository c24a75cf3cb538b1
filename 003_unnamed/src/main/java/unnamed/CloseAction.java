/*
 * Menu action that calls close on the LargeTextNode it was built with, the same node on every
 * firing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
    final ViewMenuProvider owner;
    private final LargeTextNode target;

    CloseAction(ViewMenuProvider owner, String name_, LargeTextNode target_) {
        super(name_);
        this.owner = owner;
        this.target = target_;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        this.target.close();
    }
}
