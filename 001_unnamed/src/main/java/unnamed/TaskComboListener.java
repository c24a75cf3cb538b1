package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Fills the value combo of the frame's extended panel with the fields of the task picked in the task combo.
 */
class TaskComboListener implements ActionListener {
	final MainFrame4 frame;

	TaskComboListener(MainFrame4 frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Without the extended panel's combo there is nothing to fill.
		if (frame.valueCombo == null)
			return;
		Account task = frame.taskMap.get((String) frame.taskCombo.getSelectedItem());
		Document2 document = task != null ? task.getDocument() : null;
		List<ElementData> values = document != null ? document.getFields() : null;
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		// The map is emptied with the model; an unknown task, or one without a document, leaves
		// both empty.
		frame.valuesByName.clear();
		if (values != null) {
			for (ElementData value : values) {
				model.addElement(value.getName());
				// With a repeated name the map keeps the later field while the combo lists both.
				frame.valuesByName.put(value.getName(), value);
			}
		}
		frame.valueCombo.setModel(model);
	}
}
