/*
 * Swing action that runs its Book job when fired, synchronously inside the event callback.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunJobAction extends AbstractAction {

    final Tab owner;
    private final Book job;

    RunJobAction(Tab owner1, String string, Book job1) {
        super(string);
        owner = owner1;
        job = job1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
