package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands the first file of a drop to its owner.
 */
public class SingleFileDropTarget extends DropTarget {
	private static final long serialVersionUID = 1L;
	private final Consumer<File> owner;

	public SingleFileDropTarget(Consumer<File> owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// Only file lists are taken; other data is rejected before the drop is accepted.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		File file;
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Only the first file is used and the rest are dropped. An empty list completes the
			// drop but hands on nothing.
			file = files.isEmpty() ? null : (File) files.get(0);
			// The drop is reported as successful before the file is checked, so a missing file
			// still counts as a completed drop.
			event.dropComplete(true);
		} catch (Exception e) {
			// Any failure reading the transfer is logged and ends the drop as failed, and owner is
			// not called.
			Log.logger.error(e.getLocalizedMessage());
			event.dropComplete(false);
			return;
		}
		// Owner runs outside the try, so its exceptions are not caught here, and it runs while
		// this synchronized method holds the lock.
		if (file != null && file.exists()) {
			owner.accept(file);
		}
	}
}
