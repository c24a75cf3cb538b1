package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

// shows the property rows while the check box is ticked
class AutoCheckListener implements ActionListener {
	final ObjectPropertiesPanel owner;

	AutoCheckListener(ObjectPropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBox, or the cast throws.
		JCheckBox source = (JCheckBox) e.getSource();
		if (source.isSelected()) {
			// Adding or removing changes the layout; validate lays it out again before the repaint
			// within 50 ms.
			owner.add(owner.mainPanel);
		} else {
			owner.remove(owner.mainPanel);
		}
		owner.validate();
		owner.repaint(50L);
	}
}
