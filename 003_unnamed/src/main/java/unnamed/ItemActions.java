/*
 * Static actions behind the main window's item commands. Each takes the window and an item or data
 * item, usually refuses with an information message when the relevant Event5 is locked, and then
 * either opens a Swing dialog or frame or, after a Yes confirmation, calls the session to remove,
 * clear, select, export or preview. For an Item5, the lock checked is that of its owner, cast to
 * Event5. All titles and messages are read from STRINGS, which the static initializer fills once
 * when the class loads, before any method here can run.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXTreeTable;

public class ItemActions {

    /**
     * Show folder picker dialog for moving an item
     */
    public static void showFolderPicker(MainWindow4 parent, Event5 item) {
        ContentSession project = parent.getSession();
        // A locked item cannot be moved, so the method reports it and returns before building any
        // tree.
        if (item.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(parent, STRINGS[3],
                STRINGS[15], JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Build folder tree model
        DataTreeTableModel treeModel = new DataTreeTableModel(new TreeNode2(new MultiSelection(), false, false));
        // The root wraps a fresh MultiSelection rather than a project element, and each active
        // group becomes one child of it.
        TreeNode2 rootNode = treeModel.getRootNode();
        Cell2 currentContainer = null;

        // Build trees for groups
        for (int i = 0; i < project.getItems().size(); i++) {
            Group3 group = project.getItems().get(i);
            // Inactive groups are skipped, so none of their folders are offered as targets.
            if (group.isActive()) {
                TreeNode2 groupNode = new TreeNode2(group, false, false);

                for (int j = 0; j < group.getChildren().size(); j++) {
                    // Every child of a group is cast to Cell2, so a child of any other type throws
                    // ClassCastException here.
                    Cell2 folder = (Cell2) group.getChildren().get(j);
                    if (folder.isActive()) {
                        // If several active folders contain the item, currentContainer ends as the
                        // last one; if none does, it stays null.
                        boolean isCurrentFolder = folder.getItems().contains(item);
                        if (isCurrentFolder)
                            currentContainer = folder;
                        // Folder nodes get true as the third flag, while group and root nodes get
                        // false; the second flag is true only for a folder that holds the item.
                        groupNode.getChildren().add(new TreeNode2(folder, isCurrentFolder, true));
                    }
                }
                // A group node is added even when none of its folders are active, so it can appear
                // with no children.
                rootNode.getChildren().add(groupNode);
            }
        }

        // Create and show dialog
        ParentFrame dialog = new ParentFrame(
            EventBus.getInstance() != null ? EventBus.getInstance().getFrame() : null,
            treeModel,
            STRINGS[12]
        );

        // The dialog's owner falls back to null when EventBus has no instance, and the click
        // listener gets the item, project, current folder and dialog for handling picks.
        JXTreeTable tree = dialog.getTreeTable();
        tree.addMouseListener(new TreeClickListener(tree, item, project, currentContainer, dialog));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    /**
     * Open item for editing
     */
    public static void openItem(MainWindow4 parent, Event5 item) {
        Project project = parent.getSession();
        if (item.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(parent, STRINGS[17],
                STRINGS[15], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Constructing SettingsFrame2 is the whole action; no reference to it is kept here.
        new SettingsFrame2(project, item);
    }

    /**
     * Handle edit action for Item3/Item4
     */
    public static void handleEdit(MainWindow4 parent, Item5 dataItem) {
        Project project = parent.getSession();
        Document2 content = dataItem.getContent();

        // Item3 content is registered first; if no target exists afterwards, the early return also
        // skips the Item4 branch.
        if (content instanceof Item3) {
            // The cast to Item2 assumes any Item3 is also an Item2, otherwise ClassCastException.
            project.getContentManager().register((Item2) content);
            if (project.getContentManager().getTarget() == null)
                return;
            project.getContentManager().attach((Item3) content, project.getContentManager().getTarget(), null);
        }
        // Content that is both Item3 and Item4 with a target set gets both attach and link.
        if (content instanceof Item4 && project.getContentManager().getTarget() != null)
            project.getContentManager().link((Item4) content, project.getContentManager().getTarget(), null);
    }

    /**
     * Show properties dialog
     */
    public static void showPropertiesDialog(MainWindow4 parent, Event5 item) {
        if (!item.isLocked()) {
            NewItemDialog dialog = new NewItemDialog(STRINGS[18], parent, item);
            // The dialog is registered with the session before it is shown.
            parent.getSession().addDialog(dialog);
            dialog.setVisible(true);
            dialog.pack();
            return;
        }
        new JOptionPane();
        JOptionPane.showMessageDialog(parent, STRINGS[29],
            STRINGS[15], JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Show edit dialog
     */
    public static void showEditDialog(MainWindow4 parent, Item5 dataItem) {
        Project project = parent.getSession();
        if (!((Event5) dataItem.getOwner()).isLocked()) {
            ScheduleFrame dialog = new ScheduleFrame(STRINGS[22], parent, dataItem);
            parent.getSession().addWindow(dialog);
            project.addWindow(dialog);
            dialog.setVisible(true);
            dialog.pack();
            return;
        }
        new JOptionPane();
        JOptionPane.showMessageDialog(parent, STRINGS[13],
            STRINGS[15], JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Confirm and delete item
     */
    public static void confirmDelete(MainWindow4 parent, Item5 dataItem) {
        Project project = parent.getSession();
        if (((Event5) dataItem.getOwner()).isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(parent, STRINGS[21],
                STRINGS[15], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Any answer other than Yes, including closing the prompt, leaves the item in place.
        int result = JOptionPane.showConfirmDialog(parent, STRINGS[1],
            STRINGS[24], JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            project.removeItem(dataItem);
        }
    }

    /**
     * Confirm and clear item
     */
    public static void confirmClear(MainWindow4 parent, Item5 dataItem) {
        // Unlike deletion, clearing has no lock check and only asks for confirmation.
        Project project = parent.getSession();
        int result = JOptionPane.showConfirmDialog(parent, STRINGS[0],
            STRINGS[6], JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            project.clearItem(dataItem);
        }
    }

    /**
     * Show new item dialog
     */
    public static void showNewDialog(MainWindow4 parent, Item5 dataItem) {
        Event5 item = (Event5) dataItem.getOwner();
        SettingsPanel2 dialog;
        dialog = new SettingsPanel2(STRINGS[19], parent, dataItem);
        dialog.setVisible(true);
        dialog.pack();
    }

    /**
     * Show move dialog
     */
    public static void showMoveDialog(MainWindow4 parent, Item5 dataItem) {
        ScheduleFrame dialog = new ScheduleFrame(STRINGS[16], parent, dataItem);
        // Unlike showEditDialog, this ScheduleFrame gets a different title, is initialised with
        // init, and is not registered with the session.
        dialog.init();
        dialog.setVisible(true);
        dialog.pack();
    }

    /**
     * Show rename dialog
     */
    public static void showRenameDialog(MainWindow4 parent, Item5 dataItem) {
        HistoryPanel dialog = new HistoryPanel(STRINGS[28], parent, dataItem);
        dialog.setVisible(true);
        dialog.pack();
    }

    /**
     * Select item and focus details
     */
    public static void selectAndFocus(Project project, Event5 item) {
        // The item is resolved through project.find first, so selection and focus act on whatever
        // instance the project returns for it.
        Event5 itemToSelect = project.find((ItemBase) item);
        project.select(itemToSelect, false);
        project.focus(itemToSelect);
    }

    /**
     * Export item to file
     */
    public static void exportToFile(MainWindow4 parent, Event5 item) {
        AppFileChooser fc = new AppFileChooser();
        fc.setDialogTitle(Messages.get(STRINGS[8]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow4.PROJECT_FILTER);
        fc.setFileFilter(MainWindow4.PROJECT_FILTER);
        // The suggested file is the item's name resolved against the current working directory.
        fc.setSelectedFile(new File(item.getName()).getAbsoluteFile());

        int result = fc.showDialog(parent, Messages.get(STRINGS[25]));
        if (result == JFileChooser.APPROVE_OPTION) {
            // The suffix from STRINGS is appended to whatever path the user chose, without
            // checking whether it is already present.
            String filePath = fc.getSelectedFile().getAbsolutePath() + STRINGS[23];
            // try-with-resources closes the stream; failures from opening or exporting are only
            // logged, not shown to the user.
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                item.export(new ExportSink(fos), STRINGS[26], STRINGS[11], null, false, null);
                System.out.println(STRINGS[2]);
            } catch (Exception e1) {
                String errorMsg = Log.describe(e1);
                Log.logger.error(STRINGS[7] + errorMsg);
            }
            fc.setVisible(true);
        }
    }

    /**
     * Confirm and delete item
     */
    public static void confirmDeleteItem(MainWindow4 parent, Event5 item) {
        Project project = parent.getSession();
        if (item.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(parent, STRINGS[10],
                STRINGS[15], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int result = JOptionPane.showConfirmDialog(parent, STRINGS[14],
            STRINGS[27], JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            project.removeEvent(item);
        }
    }

    /**
     * Show item status
     */
    public static void showStatus(MainWindow4 parent, Event5 item, boolean icon) {
        // The tracker validates the item against the session's timeline list and start and end
        // calendars; the window is repainted whether or not a message comes back.
        String statusMessage = parent.getStatusTracker().validateSelection(item, icon,
            parent.getSession().getTimelineList(), parent.getSession().getStartCalendar(), parent.getSession().getEndCalendar());
        parent.repaint();
        // A dialog appears only when the tracker returned a non-empty message.
        if (!CollectionUtil.isEmpty(statusMessage)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(parent, statusMessage,
                STRINGS[5], JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Scroll to entry in details pane
     */
    public static void scrollToEntry(MainWindow4 parent, ItemBase entry) {
        DetailPane timeline = parent.getDetailView();
        PaintContext scale = timeline.getViewModel();
        State timelineState = (State) timeline.getSelection();

        // The view model and selection are already fetched above, so a null entry still calls
        // those getters before returning.
        if (entry == null) return;

        // Example: with entry top 900, contentTop 100 and window height 600, v is 800 and tt is
        // 300, so the scrollbar is set to 500, about half a window above the entry.
        int v = entry.getTop() - ContentView.contentTop;
        int tt = parent.getHeight() / 2;
        parent.getScrollPane().getVerticalScrollBar().setValue(v - tt);

        // The zoom unit is taken from the largest unit of the entry's duration before the date is
        // moved to its start.
        scale.unit = DateFormat2.fromUnit(FormUtil.largestUnit(entry.getDuration()));
        timeline.setDate(entry.getStart().getTime());
        int selectedTab = parent.getTabIndexes().get(STRINGS[9]);
        parent.getTabs().setSelectedIndex(selectedTab);
        // The entry becomes the selection only after the scroll, date and tab have been updated.
        timelineState.selected = entry;
    }

    /**
     * Show preview frame for item
     */
    public static void showPreviewFrame(MainWindow4 parent, Event5 item) {
        Project project = parent.getSession();

        // The event is updated before the detail pane is built from its item.
        project.updateEvent(item);
        DetailPane timelines = new DetailPane(parent, item.getItem());
        JScrollPane jsp = new JScrollPane(timelines);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        timelines.setScrollPane(jsp);

        // Both the pane and the frame use the main window's width and the pane's computed content
        // height, and the vertical bar is always shown so a taller pane scrolls.
        int heightToSet = timelines.computeContentHeight();
        Dimension size = new Dimension(parent.getWidth(), heightToSet);
        jsp.getVerticalScrollBar().setUnitIncrement(MainWindow4.SCROLL_INCREMENT);
        timelines.setPreferredSize(size);

        String title = item.getName();
        JFrame mf = new JFrame(STRINGS[20] + title);
        // Disposing on close shuts only this preview frame, not the application.
        mf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The STRINGS entry is passed as the layout constraint for the scroll pane.
        mf.getContentPane().add(jsp, STRINGS[4]);
        mf.setPreferredSize(size);
        mf.pack();
        mf.setVisible(true);
    }

    /**
     * Thirty entries, assigned once by the static block below; methods index into it by position.
     */
    private static final String[] STRINGS;

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        // The table holds 30 strings, so a thirty-first chunk throws
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 46;
        // Position starts at -1 because the loop increments it before each substring, so each
        // chunk begins just past the length character before it.
        int pos = -1;
        int key = 52;
        boolean secondBlock = false;
        while (true) {
            pos++;
            // The first chunk of a block has a fixed length; later lengths come from the character
            // read after each chunk.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // The do-while body runs at least once, so a zero-length chunk would throw on
            // chars[0].
            do {
                int mask;
                // The mask cycles through seven constants by position within the chunk, and each
                // character is XORed with the block key combined with that mask.
                switch (j % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes each decoded string share one instance with any equal interned
            // string.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // While data remains, the character at the new position gives the next chunk's length
            // and the loop continues.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // After the second block is used up the loop stops; after the first, it switches to
            // the second block.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            // The second block restarts with its own first length, key and position.
            chunkLength = 27;
            pos = -1;
            key = 1;
            secondBlock = true;
        }
        // STRINGS is assigned only after both blocks are fully processed.
        STRINGS = decoded;
    }
}
