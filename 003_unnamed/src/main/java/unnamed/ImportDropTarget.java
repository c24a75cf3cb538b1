package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

// takes the first file dropped on the import dialog's source field as its source
class ImportDropTarget extends DropTarget {

	private static final long serialVersionUID = 1L;

	final ImportDialog2 owner;

	ImportDropTarget(ImportDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		// The drop must be accepted before its data can be read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			event.dropComplete(true);
			// Only the first file counts, and only if it exists; any other dropped files are
			// ignored.
			if (!files.isEmpty() && ((File) files.get(0)).exists()) {
				owner.sourceField.setText(((File) files.get(0)).getAbsolutePath());
				owner.validateInput();
			}
		} catch (Exception e) {
			Log.logger.error(e.getLocalizedMessage());
			event.dropComplete(false);
		}
	}
}
