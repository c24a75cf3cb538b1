package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// an action that does nothing: its button only shows its state
class NoOpThreeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final Object owner;

	NoOpThreeAction(Object owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
