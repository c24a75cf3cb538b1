package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class FileDropHandler {

	public interface Listener {
		void filesDropped(File[] files);
	}

	private final Border dragBorder;
	private final Listener listener;
	/**
	 * One saved border is shared by every component this handler is installed on.
	 */
	private Border normalBorder;

	public FileDropHandler(Component target, Listener listener) {
		// No drag border, and only the target itself takes drops.
		this(target, null, false, listener);
	}

	public FileDropHandler(Component target, boolean recursive, Listener listener) {
		this(target, null, recursive, listener);
	}

	public FileDropHandler(Component target, Border dragBorder, boolean recursive, Listener listener) {
		this.dragBorder = dragBorder;
		this.listener = listener;
		install(target, recursive);
	}

	private void install(Component c, boolean recursive) {
		// Each component gets its own drop target; with recursive, only children present now are
		// covered, not ones added later.
		new DropTarget(c, new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetDragEvent e) {
				if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					e.rejectDrag();
					return;
				}
				e.acceptDrag(DnDConstants.ACTION_COPY);
				if (dragBorder != null && c instanceof JComponent jc) {
					// The border from before the drag is saved so dragExit and drop can put it
					// back.
					normalBorder = jc.getBorder();
					jc.setBorder(dragBorder);
				}
			}

			@Override
			public void dragExit(DropTargetEvent e) {
				restore(c);
			}

			@Override
			public void drop(DropTargetDropEvent e) {
				try {
					if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						e.acceptDrop(DnDConstants.ACTION_COPY);
						List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
						listener.filesDropped(files.toArray(new File[0]));
						e.dropComplete(true);
					} else {
						e.rejectDrop();
					}
				} catch (Exception ex) {
					// Failures reading the files or in the listener are logged and the drop is
					// rejected.
					Log.logger.error(Log.stackTrace(ex));
					e.rejectDrop();
				} finally {
					// Runs on every outcome, so the drag border never stays on.
					restore(c);
				}
			}
		});
		if (recursive && c instanceof Container container)
			for (Component child : container.getComponents())
				install(child, true);
	}

	private void restore(Component c) {
		if (dragBorder != null && c instanceof JComponent jc)
			jc.setBorder(normalBorder);
	}
}
