/*
 * Swing action that runs a supplied Runnable each time it fires; the panel reference is only
 * stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunTargetAction extends AbstractAction {

    private final Runnable target;
    final SettingsPanelBase frame;

    RunTargetAction(SettingsPanelBase frame1, String string, Runnable destination) {
        super(string);
        frame = frame1;
        target = destination;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs inside actionPerformed, so a long task holds up the thread that dispatched the
        // event.
        target.run();
    }
}
