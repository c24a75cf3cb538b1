package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Fills the value combo with the fields of the task chosen in the task combo.
 */
class TaskComboListener implements ActionListener {
	final MainFrame4 frame;

	TaskComboListener(MainFrame4 frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (frame.valueCombo == null) {
			return;
		}
		Account task = frame.taskMap.get((String) frame.taskCombo.getSelectedItem());
		Document2 valueDocument = task == null ? null : task.getDocument();
		List<ElementData> values = valueDocument == null ? null : valueDocument.getFields();
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		frame.valuesByName.clear();
		if (values != null) {
			for (ElementData e : values) {
				model.addElement(e.getName());
				frame.valuesByName.put(e.getName(), e);
			}
		}
		frame.valueCombo.setModel(model);
	}
}
