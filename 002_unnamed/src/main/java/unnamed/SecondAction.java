package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the showcase's second button: asks every task of the session to stop (GUESS)
public class SecondAction extends AbstractAction {

    private final TaskGroup session;

    /**
     * The owner frame is not kept; only the session is used.
     */
    public SecondAction(ShowcaseFrame owner, String name, TaskGroup session) {
        super(name);
        this.session = session;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancels the whole group, not a single task.
        session.cancel();
    }
}
