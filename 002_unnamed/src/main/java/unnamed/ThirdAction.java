package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the showcase's third button ("clear"): removes the session's listeners, so the table stops following it (GUESS)
public class ThirdAction extends AbstractAction {

    /**
     * The one session this button acts on, fixed at construction.
     */
    private final TaskGroup session;

    public ThirdAction(ShowcaseFrame owner, String name, TaskGroup session) {
        super(name);
        this.session = session;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        session.clearListeners();
    }
}
