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

public class FileDropTarget extends DropTargetAdapter {
    public interface Listener {
        void filesDropped(File[] files);
    }

    private final Component component;
    private final Border dragBorder;
    private final Listener listener;
    private Border normalBorder;

    public FileDropTarget(Component component, Listener listener) {
        this(component, null, false, listener);
    }

    public FileDropTarget(Component component, Border dragBorder, boolean recursive, Listener listener) {
        this.component = component;
        this.dragBorder = dragBorder;
        this.listener = listener;
        install(component, recursive);
    }

    private void install(Component c, boolean recursive) {
        // Accepts copy drops only; every other drag is refused by dragEnter.
        new DropTarget(c, DnDConstants.ACTION_COPY, this, true);
        // Covers only the children present at construction, so drops onto them are caught too.
        if (recursive && c instanceof Container container)
            for (Component child : container.getComponents())
                install(child, true);
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.rejectDrag();
            return;
        }
        e.acceptDrag(DnDConstants.ACTION_COPY);
        // The current border is saved only when a drag border was given, so restoreBorder puts it
        // back.
        if (dragBorder != null && component instanceof JComponent jc) {
            normalBorder = jc.getBorder();
            jc.setBorder(dragBorder);
        }
    }

    @Override
    public void dragExit(DropTargetEvent e) {
        restoreBorder();
    }

    @Override
    public void drop(DropTargetDropEvent e) {
        try {
            if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                e.rejectDrop();
                return;
            }
            // The drop must be accepted before its data is read.
            e.acceptDrop(DnDConstants.ACTION_COPY);
            List<?> list = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Entries that are not files are dropped silently; the array can be empty.
            File[] files = list.stream().filter(File.class::isInstance).map(File.class::cast).toArray(File[]::new);
            if (listener != null)
                listener.filesDropped(files);
            e.dropComplete(true);
        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
            e.dropComplete(false);
        } finally {
            // Runs on success, rejection and failure alike, so the drag border never stays.
            restoreBorder();
        }
    }

    private void restoreBorder() {
        if (dragBorder != null && component instanceof JComponent jc) {
            jc.setBorder(normalBorder);
        }
    }
}
