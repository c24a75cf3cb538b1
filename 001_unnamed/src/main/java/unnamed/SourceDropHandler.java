package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes a folder dropped on the source field as the folder to check.
 */
class SourceDropHandler extends DropTarget {

	/**
	 * Not needed by the handler itself; DropTarget is Serializable, so it carries a version.
	 */
	private static final long serialVersionUID = 1L;

	final FileSyncFrame owner;

	SourceDropHandler(FileSyncFrame owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		File file = droppedFile(event);
		// A dropped path that no longer exists leaves both fields as they were.
		if (file != null && file.exists()) {
			owner.sourceField.setText(file.getAbsolutePath());
			// Run is enabled only while a target path has been entered too.
			owner.runButton.setEnabled(!owner.targetField.getText().isEmpty());
		}
	}

	/**
	 * The first file of a drop, or null when the drop carries no file.
	 */
	static File droppedFile(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return null;
		}
		// The drop is accepted before its data is read, as AWT requires; only file lists get this
		// far.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			event.dropComplete(true);
			// Later files of the drop are ignored; an empty list gives null without an error.
			return files.isEmpty() ? null : (File) files.get(0);
		} catch (Exception e) {
			Log.logger.error(e.getLocalizedMessage());
			// The drag source is told the drop failed, and no path is taken.
			event.dropComplete(false);
			return null;
		}
	}
}
