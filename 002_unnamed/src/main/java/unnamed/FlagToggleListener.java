package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

// the panel under a check box can be used only while the box is checked
class FlagToggleListener implements ActionListener {
	final RecordEditorFrame frame;
	private final JComponent panel;

	FlagToggleListener(RecordEditorFrame frame, JComponent panel) {
		this.frame = frame;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The event source must be an AbstractButton, or the cast throws. The panel's enabled
		// state follows the box's current selection.
		UiStyles.setEnabledRecursive(panel, ((AbstractButton) event.getSource()).isSelected());
	}
}
