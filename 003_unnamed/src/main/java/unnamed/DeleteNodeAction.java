package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteNodeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    final NodeMenuProvider owner;
    private final PointCloudImport node;

    DeleteNodeAction(NodeMenuProvider owner, String name_, PointCloudImport node_) {
        super(name_);
        this.owner = owner;
        this.node = node_;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        owner.deleteNode(node);
    }//actionPerformed

}
