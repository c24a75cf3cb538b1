/*
 * A labelled Swing action whose actionPerformed is empty, so firing it has no effect; it only
 * stores the owner frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction2 extends AbstractAction {

    final BaseDialogFrame owner;

    NoOpAction2(BaseDialogFrame owner, String noEntry) {
        super(noEntry);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    }

}
