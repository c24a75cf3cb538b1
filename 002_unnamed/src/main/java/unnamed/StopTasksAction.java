package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the main window's stop button: stops the running batch of item tasks (StopAction is TimerSettingsFrame's)
class StopTasksAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final MainWindow13 owner;

	StopTasksAction(MainWindow13 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action keeps no state; cancelling is left to the main window.
		owner.cancelTasks();
	}
}
