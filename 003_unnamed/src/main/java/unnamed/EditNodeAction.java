/*
 * Menu action that hands its fixed PointCloudImport2 node to the owning NodeMenuProvider's
 * editNode when fired. Node and owner are set once at construction, so each entry needs its own
 * instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditNodeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    final NodeMenuProvider owner;
    private final PointCloudImport2 node;

    EditNodeAction(NodeMenuProvider owner, String name_, PointCloudImport2 node_) {
        super(name_);
        this.owner = owner;
        this.node = node_;
    }//<init>
    
    @Override
    public void actionPerformed(ActionEvent e_) {
        owner.editNode(node);
    }//actionPerformed

}
