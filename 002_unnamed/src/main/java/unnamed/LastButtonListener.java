package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

// runs the editor's task on the schema of the selected tab, as the extra button does on the parent's schema
class LastButtonListener implements ActionListener {
	final ExtendedRecordEditor editor;
	private final Consumer<DataSource2> task;

	LastButtonListener(ExtendedRecordEditor editor, Consumer<DataSource2> task) {
		this.editor = editor;
		this.task = task;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ChildItem tab = editor.itemsByName.get((String) editor.tabCombo.getSelectedItem());
		Object schema = tab != null ? tab.getDocument() : null;
		if (schema instanceof DataSource2 source) {
			task.accept(source);
		}
	}
}
