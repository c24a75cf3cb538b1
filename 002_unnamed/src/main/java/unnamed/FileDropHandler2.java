package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

class FileDropHandler2 extends DropTarget {

	private static final long serialVersionUID = 1L;

	final FileCompareFrame owner;

	FileDropHandler2(FileCompareFrame owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		File file = SourceDropHandler.droppedFile(event);
		// Only an existing file is loaded, by its absolute path; any other drop is ignored.
		if (file != null && file.exists()) {
			owner.loadInput(file.getAbsolutePath());
		}
	}
}
