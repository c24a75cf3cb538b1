/*
 * Applies the task picked in the owner editor's combo box to one row. It looks the selected name
 * up in the editor's name-to-task map, stores the task on the target and then closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class CellSelectionListener implements ActionListener {
	
	final DialogHost owner;
	private final Layer3 target;
	private final int row;
	private final JFrame dialog;

    CellSelectionListener(DialogHost owner, Layer3 target, int row, JFrame dialog) {
		this.owner = owner;
		this.target = target;
		this.row = row;
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		e.getSource();
		String selectedItem = (String) DialogHost.getEditor(owner).taskCombo.getSelectedItem();
		var selectedTask = DialogHost.getEditor(owner).tasksByName.get(selectedItem);
		
		target.task = selectedTask;
		// Column 2 of the editor table at the stored row shows the new task's label. The dialog
		// hides only after the table is updated.
		DialogHost.getEditor(owner).table.setValueAt(target.task.getLabel(), row, 2);
		dialog.setVisible(false);
	}

}
