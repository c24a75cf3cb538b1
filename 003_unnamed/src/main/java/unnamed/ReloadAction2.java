/*
 * Each firing of this action calls runTask on the BackgroundTask2 given at construction; the name
 * becomes the action's label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction2 extends AbstractAction {
    final BackgroundTask2 target;

    ReloadAction2(BackgroundTask2 target_, String name_) {
        super(name_);
        this.target = target_;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        target.runTask();
    }

}
