/*
 * Static Swing actions that run against a main window and a document file or child item. Most of
 * them take the Project from controller.getController() and, when the document is locked, show an
 * information dialog and return before opening a window or applying a confirmed change. Dialog
 * texts and titles come from the messages table, which the static initializer fills and which is
 * read by fixed index. Other actions export a document through an ExportSink, validate it, scroll
 * a calendar pane to an entry, or open a document in its own frame.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class ProjectActions {

	/**
	 * Builds a two-level tree of enabled rows and their enabled segments and marks each segment
	 * that already holds the file. The last marked segment becomes targetTrack for the mouse
	 * listener: if segments 1 and 3 of a row both hold the file, segment 3 is passed. The local
	 * named empty is true when the segment contains the file.
	 */
	public static void showNodePicker(MainWindow2 controller, DocumentFile file) {
        Project projectObject = controller.getController();
        if (file.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, messages[7], messages[11], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The root wraps a fresh EntityState; row nodes are attached to the node the model returns
        // as its root.
        EntityState m = new EntityState();
        TreeNode2 root = new TreeNode2(m, false, false);
        NodeTreeTableModel treeTableModel = new NodeTreeTableModel(root);
        TreeNode2 modelRoot = treeTableModel.getRootNode();

        Segment targetTrack = null;

        for (int t = 0; t < projectObject.getRows().size(); t++) {
            TimelineRow track = (TimelineRow) projectObject.getRows().get(t);
            // A disabled row is skipped together with all its segments.
            if (!track.isEnabled()) continue;
            TreeNode2 trackNode = new TreeNode2(track, false, false);
            for (int s = 0; s < track.getSegments().size(); s++) {
                Segment segment = (Segment) track.getSegments().get(s);
                if (!segment.isEnabled()) continue;
                boolean empty = segment.getFiles().contains(file);
                if (empty) {
                    targetTrack = segment;
                }
                trackNode.getChildren().add(new TreeNode2(segment, empty, true));
            }
            // A row node is added even when none of its segments is enabled.
            modelRoot.getChildren().add(trackNode);
        }
        String title = ProjectActions.messages[8];
        // Without an AppContext2 instance the dialog gets a null parent frame.
        JFrame parent = AppContext2.getInstance() != null ? AppContext2.getInstance().getFrame() : null;
        ParentFrame nodePickDialog = new ParentFrame(parent, treeTableModel, title);
        JXTreeTable treeTable = nodePickDialog.getTreeTable();
        // The listener gets the table, file, project, preselected segment and dialog, so clicks in
        // the tree can act on all of them.
        treeTable.addMouseListener(new TreeTableMouseListener2(treeTable, file, projectObject, targetTrack, nodePickDialog));
        nodePickDialog.setAlwaysOnTop(true);
        nodePickDialog.setVisible(true);
    }

    public static void openDetails(MainWindow2 controller, DocumentFile entryEntry) {
        Project projectObject = controller.getController();
        if (entryEntry.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, messages[5], messages[14], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        new EventEditorFrame(projectObject, entryEntry);
    }

    /**
     * Dispatches on the element's type, and other types are ignored. A Page2 is removed from the
     * page manager and then updated against the current target, while a ContentTree is only
     * updated. With no current target, nothing changes.
     */
    public static void removeItem(MainWindow2 controller, ChildItem ftn) {
        Project projectObject = controller.getController();
        Element3 clickedObject = ftn.getElement();
        if (clickedObject instanceof Page2) {
            Page2 pg = (Page2) clickedObject;
            if (projectObject.getPageManager().getCurrentTarget() == null) {
                return;
            }
            projectObject.getPageManager().remove((PageElement) pg);
            projectObject.getPageManager().update(pg, projectObject.getPageManager().getCurrentTarget(), null);
            return;
        }
        if (clickedObject instanceof ContentTree) {
            ContentTree ct = (ContentTree) clickedObject;

            if (projectObject.getPageManager().getCurrentTarget() != null) {
                projectObject.getPageManager().update(ct, projectObject.getPageManager().getCurrentTarget(), null);
            }

        }
    }

    public static void openNewDialog(MainWindow2 controller, DocumentFile vfs) {
        if (vfs.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, messages[20], messages[11], JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The panel is registered with the project before it is shown.
        SequenceEditorPanel newSlice = new SequenceEditorPanel(messages[4], controller, vfs);

        controller.getController().addWindow(newSlice);
        newSlice.setVisible(true);
        newSlice.pack();
    }

    public static void openEditDialog(MainWindow2 controller, ChildItem ftn) {
        Project projectObject = controller.getController();
        // The owner is cast to DocumentFile, so an owner of any other type throws
        // ClassCastException here.
        DocumentFile vfs = (DocumentFile) ftn.getOwner();
        if (vfs.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, messages[28], messages[11], JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        ResultsFrame resultFrame = new ResultsFrame(messages[12], controller, ftn);
        controller.getController().addWindow(resultFrame);
        projectObject.addWindow(resultFrame);
        resultFrame.setVisible(true);
        resultFrame.pack();
    }

    public static void confirmDelete(MainWindow2 controller, ChildItem ftn) {
        Project projectObject = controller.getController();
        DocumentFile vfs = (DocumentFile) ftn.getOwner();
        if (vfs.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, messages[13], messages[11], JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Only YES deletes; NO or closing the dialog leaves the item in place.
        int closeChoice = JOptionPane.showConfirmDialog(controller, messages[24], messages[26], JOptionPane.YES_NO_OPTION);
        if (closeChoice == JOptionPane.YES_OPTION) {
            projectObject.delete(ftn);
        }
    }

    /**
     * Unlike delete, detach asks for confirmation without checking the lock.
     */
    public static void confirmDetach(MainWindow2 controller, ChildItem ftn) {
        Project projectObject = controller.getController();
        int closeChoice = JOptionPane.showConfirmDialog(controller, messages[19], messages[17], JOptionPane.YES_NO_OPTION);
        if (closeChoice == JOptionPane.YES_OPTION) {
            projectObject.detach(ftn);
        }
    }

    public static void openPropertiesDialog(MainWindow2 controller, ChildItem ftn) {
        DocumentFile vfs = (DocumentFile) ftn.getOwner();
        PropertiesDialog dialog = new PropertiesDialog(messages[29], controller, ftn);
        dialog.setVisible(true);
        dialog.pack();
    }

    public static void openRenameDialog(MainWindow2 controller, ChildItem ftn) {
        // build() runs before the frame is shown so its contents exist when it appears.
        RecordEditorFrame recordEditorFrame = new RecordEditorFrame(messages[25], controller, ftn);
        recordEditorFrame.build();
        recordEditorFrame.setVisible(true);
        recordEditorFrame.pack();
    }

    public static void openViewDialog(MainWindow2 controller, ChildItem ftn) {
        BookingsPanel viewDialog = new BookingsPanel(messages[23], controller, ftn);
        viewDialog.setVisible(true);
        viewDialog.pack();
    }

    /**
     * The copy is made through the DocumentEntry view of the file, added to the project with the
     * false flag and then selected.
     */
    public static void copyItem(Project p, DocumentFile o) {
        final DocumentFile vfsCopy = (DocumentFile) p.copy((DocumentEntry) o);
        p.add(vfsCopy, false);
        p.select(vfsCopy);
    }

    /**
     * Lets the user pick a target file restricted to the archive filter, then writes the document
     * there.
     */
    public static void exportToFile(MainWindow2 controller, DocumentFile vfs) {
        final ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setDialogTitle(Messages.format(messages[1], new Object[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Turning off the accept-all filter leaves the archive filter as the only choice.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainFrame7.archiveFilter);
        chooser.setFileFilter(MainFrame7.archiveFilter);

        // Starts the chooser at the document's own path, made absolute.
        chooser.setSelectedFile(new File(vfs.getPath()).getAbsoluteFile());

        final int rc = chooser.showDialog(controller, Messages.format(messages[3], new Object[0]));
        if (rc == JFileChooser.APPROVE_OPTION) {
            // A table suffix is appended, so the written file is the chosen path plus that suffix.
            String exportFilename = chooser.getSelectedFile().getAbsolutePath() + messages[21];
            // try-with-resources closes the stream whether writing succeeds or fails. Failures are
            // only logged, not shown to the user.
            try (FileOutputStream fileOutputStream = new FileOutputStream(exportFilename)) {
                vfs.write(new ExportSink(fileOutputStream), messages[9], messages[18], null, false, null);
                System.out.println(messages[0]);
            } catch (Exception ex) {
                String errorText = Log.formatException(ex);
                Log.logger.error(messages[6] + errorText);
            }

            chooser.setVisible(true);
        }
    }

    public static void confirmClear(MainWindow2 controller, DocumentFile vfs) {
        Project projectObject = controller.getController();
        if (vfs.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, messages[15], messages[11], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int closeChoice = JOptionPane.showConfirmDialog(controller, messages[2], messages[16], JOptionPane.YES_NO_OPTION);
        if (closeChoice == JOptionPane.YES_OPTION) {

            projectObject.clear(vfs);
        }
    }

    public static void showValidationResult(MainWindow2 controller, DocumentFile entity, boolean recursive) {
        // validate returns message text built from the project's rules, constraints and settings.
        String error = controller.getValidator().validate(entity, recursive, controller.getController().getRules(), controller.getController().getConstraints(), controller.getController().getSettings());
        // The window repaints after every validation, even when there are no messages.
        controller.repaint();

        // A dialog appears only when the returned text is non-empty.
        if (!CollectionUtil.isEmpty(error)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(controller, error, messages[11], JOptionPane.INFORMATION_MESSAGE);

        }
    }

    /**
     * Centres the calendar pane on an entry, sets the time scale from its duration, switches to a
     * tab and marks the entry selected. A null entry does nothing.
     */
    public static void scrollToEntry(MainWindow2 controller, DocumentEntry entry) {
        CalendarPane cp = controller.getListPanel();
        Calendar cursorCal = cp.getCursorCalendar();
        Context3 render = cp.getRenderContext();
        HoverState dragState = (HoverState) cp.getDragHandler();

        if (entry != null) {
            // Vertical offset is the entry top less the pane's row offset, less half the window
            // height. With top 900, rowOffset 100 and height 600 the scroll bar is set to 800 -
            // 300 = 500.
            int yOff = entry.getTop() - CalendarPane.rowOffset;
            int viewHeight = controller.getHeight();
            controller.getScrollPane().getVerticalScrollBar().setValue(yOff - viewHeight / 2);

            cursorCal.setTime(entry.getStart().getTime());

            // The zoom scale follows the entry's duration, normalized and turned into a TimeUnit2.
            render.scale = TimeUnit2.fromDuration(DurationFormatter.normalize((long) entry.getDuration()));

            // Passing minus half the render width shifts the cursor time to the middle of the
            // view.
            int xOff = render.width / 2;
            cp.scrollTo(cursorCal, render.scale, -xOff);
            // The lookup must yield an Integer for this key, or the cast and unboxing fail.
            int selIndex = (Integer) controller.getTabIndexes().get(messages[22]);
            controller.getTabs().setSelectedIndex(selIndex);
            // Stores the entry in the drag handler's state as the selected one.
            dragState.selected = entry;
        }
    }

    /**
     * Opens the document in the project and shows it in a separate CalendarPane frame with a
     * vertical-only scroll pane.
     */
    public static void openInNewFrame(MainWindow2 controller, DocumentFile caller) {
        Project projectObject = controller.getController();
        CalendarPane connectorPanel = null;
        JFrame cpFrame = null;
        projectObject.open(caller);
        connectorPanel = new CalendarPane(controller, caller);
        JScrollPane scrollPane = new JScrollPane(connectorPanel);

        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The pane keeps a reference to the scroll pane that wraps it.
        connectorPanel.setScrollPane(scrollPane);

        // Both pane and frame are sized to the main window's width and the pane's full content
        // height.
        int totalHeight = connectorPanel.getTotalHeight();
        Dimension size = new Dimension(controller.getWidth(), totalHeight);
        JScrollBar vBar = scrollPane.getVerticalScrollBar();
        vBar.setUnitIncrement(MainFrame7.scrollIncrement);
        connectorPanel.setPreferredSize(size);

        String trackTitle = caller.getPath();
        cpFrame = new JFrame(messages[10] + trackTitle);

        // DISPOSE_ON_CLOSE frees only this frame when it is closed.
        cpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Container cc = cpFrame.getContentPane();

        // The scroll pane is added with a layout constraint taken from the table.
        cc.add(scrollPane, messages[27]);
        cpFrame.setPreferredSize(size);
        cpFrame.pack();
        cpFrame.setVisible(true);
    }

    /**
     * Message table read by index throughout this class; the static initializer fills it.
     */
    private static final String[] messages;

    // Decodes the packed message table: each chunk is prefixed by its length and XOR-masked.
    static {
        // Holds up to 30 entries, and count advances by one per chunk.
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length is a constant. Each later length is the character that directly
        // follows the previous chunk.
        char chunkLength = '\u0014';
        // Starting at -1 lets the increment at the top of the loop step past a length character
        // before each chunk.
        int position = -1;
        int key = 37;
        boolean lastTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters by index and is XORed with the current
                // table's key.
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each entry is interned before it is stored.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While data remains, the character at position gives the next chunk's length.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The flag lets the loop run through exactly two tables before it ends.
            if (lastTable) {
                break;
            }
            // Switches to the second table, with its own first chunk length and key, and resets
            // the read position.
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '$';
            position = -1;
            key = 109;
            lastTable = true;
        }
        messages = decoded;
    }

}
