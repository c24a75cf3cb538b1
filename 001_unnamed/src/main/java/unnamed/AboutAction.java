package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// shows the about box over the window whose tool bar holds the button
class AboutAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Window owner;

	AboutAction(Window owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new AboutDialog(AppContext4.current(), owner, AppContext2.current()).setVisible(true);
	}
}
