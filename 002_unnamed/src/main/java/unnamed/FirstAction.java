package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the showcase's first button: runs the session's tasks again from the first one (GUESS: "first" = from the first task)
public class FirstAction extends AbstractAction {

    private final TaskGroup session;

    public FirstAction(ShowcaseFrame owner, String name, TaskGroup session) {
        super(name);
        this.session = session;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new thread per click keeps the event thread free; a click during a run starts another
        // run alongside it.
        new Thread(() -> session.runFrom(0)).start();
    }
}
