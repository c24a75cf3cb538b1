package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the page radio of the scene tool bar: the page preview of the selected item is on while the radio is set (GUESS)
class PageModeListener extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Platform2 owner;

	PageModeListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action must be attached to a button, because the source is cast to AbstractButton to
		// read its selected state.
		owner.host.setPreviewEnabled(((AbstractButton) e.getSource()).isSelected());
	}
}
