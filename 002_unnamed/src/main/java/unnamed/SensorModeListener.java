package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the sensor radio of the scene tool bar: shows or hides the labels in the view, as the radio is set
class SensorModeListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	SensorModeListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source has to be a button; its selected state decides whether the labels show.
		owner.host.setShowLabels(((AbstractButton) e.getSource()).isSelected());
		// Ends any edit in progress once the change is made.
		owner.host.finishEdit();
	}
}
