/*
 * Swing action that moves the target item to its next view each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CycleViewAction extends AbstractAction {

    private final Item target;
    private static final long serialVersionUID = 1L;
    final ViewOwner owner;

    CycleViewAction(ViewOwner owner1, String string, Item destinationNode) {
        super(string);
        owner = owner1;
        target = destinationNode;
    }

    /**
     * The target must be a BundleBase when the action fires, or the cast throws
     * ClassCastException.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((BundleBase) target).next();
    }
}
