/*
 * Attaches the dialog's child to the host entry chosen in the combo box.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboApplyListener implements ActionListener {

	final HostChooserDialog panel;
	
	ComboApplyListener(HostChooserDialog panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String selectedItem = (String) panel.hostCombo.getSelectedItem();
		var selectedTask = panel.entriesByName.get(selectedItem);
		// An unknown name leaves the tree unchanged. A match links the parent and child both ways.
		if (selectedTask != null) {
			panel.child.setParent(selectedTask);
			selectedTask.getChildren().add(panel.child);
		}
		panel.setVisible(false);
	}

}
