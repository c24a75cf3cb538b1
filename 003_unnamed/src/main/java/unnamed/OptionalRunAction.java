/*
 * Each firing of this action calls runTask on the BackgroundTask given at construction. A null
 * task is accepted and makes every firing do nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OptionalRunAction extends AbstractAction {
    final PointCloudImport2 owner;
    private final BackgroundTask target;

    OptionalRunAction(PointCloudImport2 pointCloudImport_, String name_, BackgroundTask target_) {
        super(name_);
        this.owner = pointCloudImport_;
        this.target = target_;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        BackgroundTask target_ = target;
        if (target_ != null) {
            target_.runTask();
        }
    }

}
