package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the auto radio of the scene tool bar: the view follows the selection while the radio is set
class AutoModeListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	AutoModeListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source must be an AbstractButton; its selected state after the click is passed on.
		owner.host.setAutoRefresh(((AbstractButton) e.getSource()).isSelected());
	}
}
