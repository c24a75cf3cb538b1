/*
 * Each firing of this action calls runTask on the BatchCalcWorker given at construction; the name
 * becomes the action's label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction4 extends AbstractAction {
    final BatchCalcWorker target;

    RefreshAction4(BatchCalcWorker target_, String name_) {
        super(name_);
        this.target = target_;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        target.runTask();
    }

}
