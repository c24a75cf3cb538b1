/*
 * Context-menu action that clears its target's panel: on each firing the ActionSource is cast to
 * Item3 and given a null BasePanel, so a target that is not an Item3 throws ClassCastException.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetValueAction extends AbstractAction {
    final PlotContextMenuProvider owner;
    private final ActionSource target;

    ResetValueAction(PlotContextMenuProvider owner, String name_, ActionSource source_) {
        super(name_);
        this.owner = owner;
        this.target = source_;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        Item3 node = (Item3) target;
        // clear the node's panel
        node.setPanel((BasePanel) null);
    }//actionPerformed

}
