/*
 * Swing action labelled with the given text that runs the Runnable supplied at construction each
 * time it fires, on the thread delivering the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunCommandAction extends AbstractAction {
    final BaseActionProvider panel;
    private final Runnable command;

    RunCommandAction(final BaseActionProvider panel, final String s, final Runnable command) {
        super(s);
        this.panel = panel;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.command.run();
    }
}
