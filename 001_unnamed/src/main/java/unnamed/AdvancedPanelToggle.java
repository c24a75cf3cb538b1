package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

// shows the camera editor's advanced panel in its settings panel while the check box is selected
class AdvancedPanelToggle implements ActionListener {
	final CameraEditPanel owner;
	private final JPanel panel;

	AdvancedPanelToggle(CameraEditPanel owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JCheckBox box = (JCheckBox) event.getSource();
		// Removed first, so a selected box never adds the panel twice. Removing a panel that is
		// not there does nothing.
		panel.remove(owner.advancedPanel);
		if (box.isSelected()) {
			// Placed on a new line, spanning the row and growing across it.
			panel.add(owner.advancedPanel, "newline, span, growx");
		}
		panel.revalidate();
		// revalidate lays the panel out again, and repaint within 50 ms shows the change.
		panel.repaint(50L);
	}
}
