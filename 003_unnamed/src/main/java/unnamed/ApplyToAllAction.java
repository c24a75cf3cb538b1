/*
 * Each firing of this action calls apply on every task of the TaskGroup2 given at construction,
 * casting each element to BackgroundTask. The loop alternates between a hasNext check and taking
 * one task. BackgroundTask.getCommand, read once per firing, decides which of the two steps comes
 * first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

class ApplyToAllAction extends AbstractAction {
    final InteriorDurationTable owner;
    private final TaskGroup2 source;

    ApplyToAllAction(InteriorDurationTable interiorDurationTable_, String actionString_, TaskGroup2 source_) {
        super(actionString_);
        this.owner = interiorDurationTable_;
        this.source = source_;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = BackgroundTask.getCommand();
        Iterator iterator = source.getTasks().iterator();
        // with a command set, the first task is taken before any hasNext check
        boolean checkNext = command == null;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = false;
                continue;
            }
            ((BackgroundTask) iterator.next()).apply();
            // Forces a hasNext check before the next task, so the loop returns once the tasks run
            // out.
            checkNext = true;
        }
    }

}
