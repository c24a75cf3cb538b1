/*
 * Swing action that moves the target item back to its previous view each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CycleViewBackAction extends AbstractAction {

    private final Item target;
    private static final long serialVersionUID = 1L;
    final ViewOwner owner;

    CycleViewBackAction(ViewOwner owner1, String string, Item model) {
        super(string);
        owner = owner1;
        target = model;
    }

    /**
     * The target must be a BundleBase when the action fires, or the cast throws.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((BundleBase) target).previous();
    }
}
