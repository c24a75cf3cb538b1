package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Fills the value combo with the fields of the account chosen in the step combo (as TaskComboListener does for the task combo).
 */
class StepComboListener implements ActionListener {
	final TableRowMouseListener parent;

	StepComboListener(TableRowMouseListener parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		MainFrame4 frame = TableRowMouseListener.getFrame(parent);
		// Events may arrive before both combos exist; then nothing changes.
		if (frame.valueCombo == null || frame.stepCombo == null) {
			return;
		}
		// An unknown step, or one without a document or fields, leaves an empty value combo.
		Account account = frame.taskMap.get((String) frame.stepCombo.getSelectedItem());
		Document2 valueDocument = account == null ? null : account.getDocument();
		List<ElementData> values = valueDocument == null ? null : valueDocument.getFields();
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		// Rebuilt together with the model so names and entries match; a repeated name keeps its
		// last field.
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
