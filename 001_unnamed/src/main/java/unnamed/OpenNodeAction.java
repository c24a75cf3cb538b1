/*
 * Swing action that opens its model item with a null Location when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenNodeAction extends AbstractAction {

    private final Item model;
    final Controller owner;

    OpenNodeAction(Controller owner1, String string, Item model) {
        super(string);
        owner = owner1;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((Change) model).open((Location) null);
    }
}
