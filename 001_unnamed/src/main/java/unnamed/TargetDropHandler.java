package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

/**
 * Takes a file dropped on the target field as the report to write.
 */
class TargetDropHandler extends DropTarget {

	private static final long serialVersionUID = 1L;

	final FileSyncFrame owner;

	TargetDropHandler(FileSyncFrame owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		File file = SourceDropHandler.droppedFile(event);
		// A drop that gives no file leaves the field unchanged.
		if (file != null) {
			owner.targetField.setText(file.getAbsolutePath());
			// Run is enabled only while the source field is also non-empty.
			owner.runButton.setEnabled(!owner.sourceField.getText().isEmpty());
		}
	}
}
