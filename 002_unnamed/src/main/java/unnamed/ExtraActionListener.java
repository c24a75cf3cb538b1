package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

// runs the editor's task on the data source the button was made for
class ExtraActionListener implements ActionListener {
	final ExtendedRecordEditor editor;
	private final Consumer<DataSource2> task;
	private final DataSource2 source;

	ExtraActionListener(ExtendedRecordEditor editor, Consumer<DataSource2> task, DataSource2 source) {
		this.editor = editor;
		this.task = task;
		this.source = source;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The source is bound when the button's listener is made, so each button runs the task on
		// its own source.
		task.accept(source);
	}
}
