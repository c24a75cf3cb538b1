/*
 * Toolbar action with no target of its own; each firing refreshes the shared Session2 instance
 * that getInstance returns.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction3 extends AbstractAction {

    final ToolbarMenuProvider owner;

    RefreshAction3(ToolbarMenuProvider owner, String name_) {
        super(name_);
        this.owner = owner;
    }//<init>
    
    @Override
    public void actionPerformed(ActionEvent e_) {
        Session2.getInstance().refresh();
    }//actionPerformed

}
