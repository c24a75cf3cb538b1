package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

// shows the panel of target dates while the check box is cleared and takes it away while it is ticked
class RepeatToggleListener implements ActionListener {
	final ScheduleFrame owner;
	private final JPanel panel;

	RepeatToggleListener(ScheduleFrame owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBox checkBox = (JCheckBox) e.getSource();
		if (checkBox.isSelected())
			owner.dateSection.remove(panel);
		else if (panel.getParent() != owner.dateSection)
			owner.dateSection.add(panel);
		// validate lays the section out again after the change; the repaint follows within 50 ms
		owner.validate();
		owner.repaint(50);
	}
}
