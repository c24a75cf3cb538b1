package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

// the keyframe panel's toggle: its bottom panel (the placement fields and the move button) is enabled while the toggle is
// ticked (GUESS: the toggle's role is read from the panel's layout; nothing else listens to it)
class ToggleBoxListener implements ActionListener {
	private final KeyframePropertiesPanel panel;

	ToggleBoxListener(KeyframePropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Does nothing until the bottom panel exists or when the source is not a button; the panel
		// follows the button's selection rather than flipping.
		if (panel.bottomPanel != null && e.getSource() instanceof AbstractButton toggle)
			panel.bottomPanel.setEnabled(toggle.isSelected());
	}
}
