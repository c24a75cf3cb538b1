/*
 * Each firing of this action calls runTask on the BatchUpdateWorker given at construction; the
 * name becomes the action's label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction2 extends AbstractAction {
    final BatchUpdateWorker target;

    ApplyAction2(BatchUpdateWorker target_, String name_) {
        super(name_);
        this.target = target_;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        target.runTask();
    }

}
