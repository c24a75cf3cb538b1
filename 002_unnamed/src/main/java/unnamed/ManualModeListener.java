package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the manual radio of the scene tool bar: while it is set the view stays where the user moves it (it no longer
// follows the selection; GUESS)
class ManualModeListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	ManualModeListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only turning the radio on acts here; deselecting it leaves auto refresh untouched.
		if (((AbstractButton) e.getSource()).isSelected())
			owner.host.setAutoRefresh(false);
	}
}
