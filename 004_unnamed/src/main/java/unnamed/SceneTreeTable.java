/*
 * Shows the scene's groups and their entries as a tree table and keeps that view in step with the
 * rest of the application. Scene change events are mapped to small codes and sent to refresh or
 * repaint helpers. Row selection is pushed to AppContext3, and selection events coming back are
 * applied to the rows. Drag and drop either imports dropped files or moves the dragged groups and
 * entries into a target group. The inherited updating flag is raised while the table makes its own
 * changes, so that the handlers skip refreshes it caused itself. Mouse and key input is ignored
 * while the application context reports busy.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class SceneTreeTable extends BaseTree implements Versioned, FilterListener, ActionListener, ModelChangeListener, ModelSupplier {

    /**
     * Filled once by the static initializer from fixed slots of the decoded table: four menu
     * labels, four column names and two empty-view messages.
     */
    public static final String[] menuLabels;
    public static final String rootLabel;
    public static final String emptyText;
    public static final String[] columnNames;
    public static final String[] emptyMessages;
    // the filter options ToolPanel3's filter panel starts with checked: the tree tables' preset
    public static final String[] DEFAULT_FILTER = TreeTable.DEFAULT_FILTER;

    /**
     * Source of the busy state: its notifier drives updateEnabled, and its isBusy() check gates
     * the mouse and key handlers.
     */
    private AppContext4 appContext = null;
    /**
     * Snapshot of the selected rows taken after the last mouse release. It stays null until the
     * first release, and ctrl and shift clicks use it to decide whether to add or remove a row.
     */
    int[] selectedRows = null;
    /**
     * Flag of its own, read and written only through setBusy and isBusy. The input handlers here
     * test appContext.isBusy() rather than this field.
     */
    private boolean busy = false;

    // the filter panel filters the tree's rows (ToolPanel3 hands the tree its scene filter)
    public void setFilterPanel(FilterPanel2 filterPanel) {
        // Hands this table to the panel as its FilterListener, so the panel's filter choices reach
        // the tree's rows.
        filterPanel.attach(this);
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isBusy() {
        return this.busy;
    }

    static {
        // Decodes the string table: each source is read in length-prefixed chunks XORed with a key and a 7-step mask
        String[] decoded = new String[21];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        // Length of the first chunk. Each later chunk's length is read from the source character
        // that comes just before it.
        char chunkLength = '\u0017';
        // Starts at -1 so that the offset++ at the top of the loop makes the first chunk begin at
        // index 0. Later passes use that same increment to step past each length character.
        int offset = -1;
        int key = 68;
        boolean secondSource = false;
        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles with period 7 over each character's position within its chunk,
                // so positions 0 and 7 share mask 1.
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // The XOR value is key ^ mask. For the first source, position 0 gives 68 ^ 1 = 69.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[index++] = new String(chars).intern();
            // Moves the offset onto the length character of the next chunk. When it is still
            // inside the source, that length is read and the loop's offset++ then skips over it.
            offset += chunkLength;
            if (offset < sourceLength) {
                chunkLength = source.charAt(offset);
                continue;
            }
            // The loop ends only after the second source is used up. The first time the source
            // runs out, the state is reset below for the second source.
            if (secondSource)
                break;
            // The second source has its own first chunk length and key (124), and it continues
            // filling the same decoded array.
            source = "";
            sourceLength = source.length();
            chunkLength = 'J';
            offset = -1;
            key = 124;
            secondSource = true;
        }
        // Assigned before the public label fields, which all read from this same array.
        strings = decoded;
        String[] stringsArray = decoded;
        menuLabels = new String[]{stringsArray[9], stringsArray[17], stringsArray[10], stringsArray[14]};
        rootLabel = stringsArray[2];
        columnNames = new String[]{stringsArray[1], stringsArray[7], stringsArray[8], stringsArray[19]};
        emptyMessages = new String[]{stringsArray[12], stringsArray[4]};
        emptyText = stringsArray[18];
    }

    public SceneTreeTable(AppContext4 appContext, ClashTreeModel model, PropertyBag viewProps, boolean smallIcons,
                          int rowHeight, PropertyBag modelProps, PropertyBag modelIdProps, ArrayList<PropertyBag> structures, PropertyBag initialProps) {
        super(model, viewProps, smallIcons, rowHeight, modelProps, modelIdProps, structures, initialProps);
        this.appContext = appContext;
        // Subscribes updateEnabled, so the table disables and pauses itself while the context is
        // busy and re-enables when it is not.
        this.appContext.busyNotifier().addListener(this::updateEnabled);
        // Stops the tree table from expanding the ancestors of rows that are selected from code,
        // such as rows chosen by applySelection.
        setExpandsSelectedPaths(false);
    }

    /**
     * Allows a drag only if the base class allows it, at least one row is selected, no selected
     * entry is locked, and every selected group's anchor is writable and carries flag 1. Rows
     * holding any other kind of element are passed over.
     */
    @Override
    public boolean canDrop() {
        final int[] flag = Builder.flags();
        if (!super.canDrop())
            return false;
        List<TableRow> rows = selectedNodes();
        if (CollectionUtils.isEmpty(rows))
            return false;
        for (TableRow row : rows) {
            TreeElement userObject = evaluableOf(row);
            if (userObject instanceof CacheEntry) {
                CacheEntry pro = (CacheEntry) userObject;
                if (pro.isLocked())
                    return false;
            } else if (userObject instanceof Builder) {
                Builder group = (Builder) userObject;
                AnchorLink anchor = group.anchor();
                if (!anchor.isReadOnly() && anchor.hasFlag(1))
                    continue;
                else
                    return false;
            }
        }
        return true;
    }

    /**
     * Dropped file lists are accepted as a copy and handed to the importer. Any other payload goes
     * to the base class's drop handling. List elements that are not Files are skipped, and an
     * empty result imports nothing.
     */
    @Override
    public void drop(DropTargetDropEvent dtde) {
        final int[] flag = Builder.flags();
        try {
            Transferable t = dtde.getTransferable();
            List<File> files = new ArrayList<>();
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                List<?> fileList = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
                for (Object object : fileList) {
                    if (object instanceof File) {
                        File file = (File) object;
                        files.add(file);
                    }
                }
                if (!CollectionUtils.isEmpty(files))
                    importFiles(files);
            } else {
                super.drop(dtde);
            }
        } catch (Exception ex) {
            dtde.rejectDrop();
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    private void importFiles(List<File> files) {
        AppContext4.importer().importFiles(files);
    }

    /**
     * Refuses an empty source and a target row that is itself one of the dragged rows. Only a
     * group can be a target. When the target is a group, dropItemsOn both checks and performs the
     * move, so a true result means the items have already been moved.
     */
    @Override
    protected boolean canDropOn(DropTargetDropEvent dtde, @NotNull TreePath dest, @NotNull List<TableRow> src) {
        if (src.size() == 0 || (src.contains(dest.getLastPathComponent())))
            return false;
        Object o = nodeOf(dest);
        if (o instanceof Builder) {
            List<TreeElement> srcItems = evaluableList(src);
            Builder destItem = (Builder) o;
            return dropItemsOn(srcItems, destItem);
        }
        return false;
    }

    /**
     * Works in two passes. The first pass moves nothing, so any item that fails stops the whole
     * drop. Entries need flag 8 on the target's anchor. A group with the same groupId as the
     * target needs flag 4. For example, dropping an entry and a group with groupId 3 onto a group
     * with groupId 3 whose anchor has flag 8 but not flag 4 returns false, and the entry is not
     * attached either.
     */
    protected boolean dropItemsOn(@NotNull List<TreeElement> srcItems, @NotNull Builder groupDst) {
        final int[] flagArray = Builder.flags();
        boolean pass = true;
        for (TreeElement obj : srcItems) {
            if (obj instanceof CacheEntry) {
                if (!groupDst.anchor().hasFlag(8)) {
                    pass = false;
                    break;
                }
                continue;
            }
            if (obj instanceof Builder) {
                Builder group1 = (Builder) obj;
                if (group1.groupId() == groupDst.groupId() && !groupDst.anchor().hasFlag(4)) {
                    pass = false;
                    break;
                }
            }
        }

        if (!pass)
            return false;
        // Holds the updating flag during the moves, so the change events they fire are ignored by
        // this table's handlers.
        setUpdating(true);
        for (TreeElement obj : srcItems) {
            if (obj instanceof CacheEntry) {
                CacheEntry pro1 = (CacheEntry) obj;
                if (groupDst.anchor().hasFlag(8)) {
                    Entity.attach(pro1, groupDst);
                }
                continue;
            }
            if (obj instanceof Builder) {
                Builder group1 = (Builder) obj;
                // A group with a different groupId is relocated through Entity. A group with the
                // same groupId is reordered by the target's mover instead.
                if (group1.groupId() != groupDst.groupId()) {
                    Entity.relocate(group1, groupDst, true, null, true, null);
                } else {
                    groupDst.getMover().move(group1, groupDst, false);
                }
            }
        }
        setUpdating(false);
        return true;
    }

    /**
     * Looks up the event type's ordinal in the cached code table and dispatches on the code. For
     * example, STRUCTURE_MODIFIED maps to 15 (refreshOnChange), ITEM_MOVED to 35 (refreshOnFrame)
     * and GROUPS_REMOVED to 46 (refreshOnGroups). Codes without a case, and types left at 0
     * because their constant was absent at runtime, are ignored.
     */
    @Override
    public void handleChange(SceneChange evt) {
        try {
            switch (getModifiedCodes()[evt.getType().ordinal()]) {
                case 15:
                case 38:
                case 47:
                    refreshOnChange(evt);
                    break;
                case 29:
                case 36:
                case 42:
                case 43:
                case 45:
                    repaintLater();
                    break;
                case 33:
                case 34:
                case 35:
                    refreshOnFrame(evt);
                    break;
                case 37:
                    updateCurrent(evt);
                    break;
                case 39:
                    refreshOnModify(evt);
                    break;
                case 40:
                    refreshOnItems(evt);
                    break;
                case 46:
                    refreshOnGroups(evt);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.logger.error(strings[6]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    /**
     * Like every refresh helper here, it does nothing while the updating flag is up. The repaint
     * is queued on the Swing event thread instead of running on the caller's thread.
     */
    protected void repaintLater() {
        if (isUpdating())
            return;
        SwingUtilities.invokeLater(this::repaint);
    }

    /**
     * Rebuilds the view only when the event names a target.
     */
    protected void refreshOnChange(SceneChange evt) {
        if (isUpdating())
            return;
        if (evt.target() == null)
            return;
        refreshView();
    }

    /**
     * Changes that affect layout only queue a repaint, while all other changes rebuild the whole
     * view.
     */
    protected void refreshOnModify(SceneChange evt) {
        final int[] flagArray = Builder.flags();
        if (isUpdating())
            return;
        if (evt.target() == null)
            return;
        if (evt.affectsLayout()) {
            SwingUtilities.invokeLater(this::repaint);
        } else {
            refreshView();
        }
    }

    /**
     * Acts only when the event lists removed items. Added items alone do not trigger anything
     * here.
     */
    protected void refreshOnItems(SceneChange evt) {
        final int[] flagArray = Builder.flags();
        if (isUpdating())
            return;
        List<SceneEntity> items = evt.removedItems();
        if (CollectionUtils.isEmpty(items))
            return;
        if (evt.affectsLayout()) {
            SwingUtilities.invokeLater(this::repaint);
        } else {
            refreshView();
        }
    }

    /**
     * Rebuilds when either the removed list or the added list is non-empty.
     */
    protected void refreshOnGroups(SceneChange evt) {
        if (isUpdating())
            return;
        List<SceneEntity> itemsRemoved = evt.removedItems();
        List<SceneEntity> itemsAdded = evt.addedItems();
        if (CollectionUtils.isEmpty(itemsRemoved) && CollectionUtils.isEmpty(itemsAdded))
            return;
        refreshView();
    }

    /**
     * Rebuilds the view and then makes the target group's anchor the current one. A failure here
     * is logged only at debug level.
     */
    protected void updateCurrent(SceneChange evt) {
        if (isUpdating())
            return;
        Builder owner = evt.target();
        if (owner == null)
            return;
        try {
            refreshView();
            AppContext3 main = AppContext3.instance();
            AnchorLink l = owner.anchor();
            main.setCurrent(l);
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    protected void repaintIfVisible() {
        if (isUpdating())
            return;
        SwingUtilities.invokeLater(this::repaint);
    }

    /**
     * Rebuilds only when the event has a parent.
     */
    protected void refreshOnFrame(SceneChange evt) {
        if (isUpdating())
            return;
        if (evt.getParent() == null)
            return;
        refreshView();
    }

    /**
     * Processes the node's descendants first through expandRecursively. Then it builds the
     * root-to-row path for the node's own row, collapses it, scrolls it into view, and scrolls to
     * the first cell of the currently selected row. If the node has no row, only the descendant
     * pass runs.
     */
    public void revealItem(Builder node) {
        ClashTreeModel model = treeModel();
        TableRow row = model.findRow(node, null);
        expandRecursively(node);
        if (row != null) {
            TreeTableNode[] path = model.getPathToRoot(row);
            TreePath treePath = new TreePath(path);
            collapsePath(treePath);
            scrollPathToVisible(treePath);
            int selected = getSelectedRow();
            scrollCellToVisible(selected, 0);
        }
    }

    /**
     * Recurses depth first and handles each child after that child's own subtree. For every child
     * that has a row, it collapses and reveals the child's path and scrolls the selected row into
     * view. A null children list ends the recursion at that node.
     */
    public void expandRecursively(Builder node) {
        final int[] flag = Builder.flags();
        List<Builder> children = node.children();
        if (children == null)
            return;
        for (Builder builder : children) {
            expandRecursively(builder);
            ClashTreeModel model = treeModel();
            TableRow row = model.findRow(builder, null);
            if (row != null) {
                TreeTableNode[] path = model.getPathToRoot(row);
                TreePath treePath = new TreePath(path);
                collapsePath(treePath);
                scrollPathToVisible(treePath);
                int selected = getSelectedRow();
                scrollCellToVisible(selected, 0);
            }
        }
    }

    /**
     * Pushes the table's selection to AppContext3. Several rows are sent as scene entities, one
     * row is sent as its element, and no rows sends nothing.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        final int[] flagArray = Builder.flags();
        if (isUpdating())
            return;
        List<TableRow> nodes = selectedNodes();
        if (nodes.size() > 1) {
            AppContext3 main = AppContext3.instance();
            List<SceneEntity> assets = selectedObjects();
            main.select(assets);
        }
        if (nodes.size() == 1) {
            TableRow selNode = nodes.get(0);
            TreeElement asset = evaluableOf(selNode);
            if (asset == null)
                return;
            // Raised only around the single-row push, so the selection event this causes is not
            // applied back onto the table.
            setUpdating(true);
            AppContext3 main = AppContext3.instance();
            main.select(asset);
            setUpdating(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only one command is handled. It opens an item dialog whose default name is a fixed
        // prefix plus the settings count plus one, so a count of 4 gives the suffix 5. Other
        // commands are ignored.
        String cmd = e.getActionCommand();
        if (strings[3].equals(cmd)) {
            ClashContext project = AppContext3.project();
            ItemSettings settings = project.getSettings();
            int counter = settings.count();
            ItemDialog dialog = new ItemDialog(this, null, strings[0], 100, 0, strings[16] + Integer.valueOf(1 + counter),
                    20, 300, 20, true);
            dialog.setVisible(true);
        }
    }

    /**
     * A row whose name matches the special name, ignoring case, becomes a RowLinked with a
     * 16-pixel icon chosen by the model's type property, which falls back to a default string.
     * When modelParams is null, the icon stays null.
     */
    @Override
    protected RowBase createRow(PropertyBag params, PropertyBag modelParams, String name, String type, List<String> states) {
        final int[] flags = Builder.flags();
        RowBase row = null;
        if (strings[15].equalsIgnoreCase(name)) {
            ImageIcon icon = null;
            if (modelParams != null) {
                final String apiType = modelParams.getString((Object) strings[5], strings[11]);
                icon = IconLoader.load("", apiType, 16);
            }
            row = new RowLinked(this, params, states, type, icon, 500);
            if (flags == null) return row;
        }

        row = new RowBase(this, params, states, type, 500);
        return row;
    }

    /**
     * Returns null when there is no current AppState. Otherwise it returns that state's group
     * structure.
     */
    @Override
    public TreeNode3 createModel() {
        AppState state = AppState.current();
        if (state == null)
            return null;
        return state.getStructure(StructureType.GROUP_STRUCTURE);
    }

    /**
     * Starts from the current anchor's resolved item. A current entry then overrides it through
     * its parent: an AnchorLink parent gives that anchor's resolved item, and a CacheEntry parent
     * is used as it is. Any other parent leaves the anchor's result in place.
     */
    @Override
    protected TreeElement currentSelection() {
        final int[] flags = Builder.flags();
        TreeElement currentItem = null;
        CacheEntry pro1 = AppContext3.currentEntry();
        AnchorLink item = AppContext3.currentAnchor();
        while (true) {
            if (item != null) {
                currentItem = item.resolveItem();
            }
            if (pro1 != null) {
                ItemParent parent = pro1.getParent();
                if (parent instanceof AnchorLink) {
                    AnchorLink layer = (AnchorLink) parent;
                    currentItem = layer.resolveItem();
                    if (flags == null) {
                        break;
                    }
                }
                if (parent instanceof CacheEntry) {
                    currentItem = (CacheEntry) parent;
                }
            }
            break;
        }
        return currentItem;
    }

    @Override
    public void onOpen(ModelChangeEvent evt) {

    }

    @Override
    public void onClose(ModelChangeEvent evt) {

    }

    @Override
    public void onNodeAdded(ChangeEvent3 evt) {
    }

    /**
     * Any refresh message rebuilds the whole view.
     */
    @Override
    public void onMessage(RefreshEvent evt) {
        refreshView();
    }

    /**
     * A removed node only triggers a re-layout and repaint. The rows are not rebuilt.
     */
    @Override
    public void onNodeRemoved(ChangeEvent3 evt) {
        revalidate();
        repaint();
    }

    /**
     * Acts only when the event's enable flag is true and its item list is non-empty. If the list
     * contains the current project, the project's settings are re-enabled and that node is
     * updated. In either case the current item is then cleared and the view rebuilt.
     */
    @Override
    public void onNodeChanged(ChangeEvent3 evt) {
        PropertyBag props = evt.getProps();
        List<?> items = (ArrayList<?>) props.get(strings[13]);
        boolean enable = props.getBoolean(strings[20], false);
        if (enable && !CollectionUtils.isEmpty(items)) {
            ClashContext p = AppContext3.project();
            if (items.contains(p)) {
                ClashTreeModel model = treeModel();
                model.updateNode(p.getSettings().enable(true).getItem());
            }
            AppContext3.instance().setCurrent((Item2) null);
            refreshView();
        }
    }

    /**
     * Only SELECTION_CHANGED (code 1) and MULTI_SELECTION (code 2) are applied. Hover, view change
     * and undefined events leave the rows as they are.
     */
    @Override
    public void onSelectionEvent(SelectionEvent evt) {
        SelectionEventType eventType = evt.getType();

        switch (getHoverCodes()[eventType.ordinal()]) {
            case 1:
            case 2:
                applySelection(evt, this, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Static so that other trees can reuse it. A null table or event does nothing. Deselected
     * entities are cast to AnchorLink, and their resolved items are gathered into the same list as
     * the selected ones before a single selectEntries call.
     */
    public static void applySelection(SelectionEvent e, BaseTree table, List<Integer> keys, String prefix) {
        final int[] flagArray = Builder.flags();
        if (table == null || e == null)
            return;
        Collection<SceneEntity> selected = e.getSelected();
        Collection<SceneEntity> deSelected = e.getDeselected();
        List<TreeElement> items = null;
        if (!CollectionUtils.isEmpty(deSelected)) {
            if (items == null)
                items = new ArrayList<>();
            for (SceneEntity callback : deSelected) {
                AnchorLink anchor = (AnchorLink) callback;
                items.add(anchor.resolveItem());
            }
        }

        if (!CollectionUtils.isEmpty(selected)) {
            if (items == null)
                items = new ArrayList<>();
            if (CollectionUtils.isEmpty(keys)) {
                items.addAll(selected);
                if (flagArray == null) {
                    table.selectEntries(items, prefix);
                    return;
                }
            }
            // With keys given, only entries whose key is in that list are added. For example, with
            // keys [7] and selected entries keyed 7 and 9, only the entry keyed 7 is kept.
            for (SceneEntity callback : selected) {
                CacheEntry pro = (CacheEntry) callback;
                if (keys.contains(pro.getKey())) {
                    items.add(pro);
                }
            }
        }

        table.selectEntries(items, prefix);
    }

    /**
     * Presses are swallowed while the context is busy, so no drag or selection starts.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (appContext.isBusy())
            return;
        super.mousePressed(e);
    }

    /**
     * Handles the left button only. With ctrl or shift held and a snapshot present, the clicked
     * row is toggled: removed if it was in the snapshot, added otherwise. Shift therefore toggles
     * like ctrl and does not select a range. For example, with a snapshot of {2, 5}, a ctrl-click
     * on row 5 leaves {2}.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        final int[] flagArray = Builder.flags();
        if (appContext.isBusy())
            return;
        Point pos = e.getPoint();
        int selectedRow = 0;
        if (pos != null && e.getButton() == MouseEvent.BUTTON1) {
            selectedRow = rowAtPoint(pos);
            if (e.isControlDown() || e.isShiftDown()) {
                if (selectedRows != null) {
                    boolean shouldToggle = false;
                    for (int row : selectedRows) {
                        if (row == selectedRow) {
                            shouldToggle = true;
                            removeRowSelectionInterval(selectedRow, selectedRow);
                            break;
                        }
                    }
                    if (!shouldToggle) {
                        addRowSelectionInterval(selectedRow, selectedRow);
                    }
                    selectedRows = getSelectedRows();
                    return;
                }
            }
            // rowAtPoint returns -1 outside the rows, so a click on empty space keeps the current
            // selection. A click on a row replaces the selection with that row alone.
            if (selectedRow >= 0) {
                setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
        // Every release that reaches here, whatever the button, refreshes the snapshot that later
        // toggles compare against.
        selectedRows = getSelectedRows();
    }

    /**
     * Ignored while busy or when no row has focus. The left arrow collapses the selected row's
     * path, and the right arrow expands it.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        final int[] flag = Builder.flags();
        if (appContext.isBusy())
            return;
        if (getFocusedRow() == null)
            return;
        int code = e.getKeyCode();
        switch (code) {
            case KeyEvent.VK_LEFT:
                collapsePath(getPathForRow(getSelectedRow()));
                if (flag == null) break;
            case KeyEvent.VK_RIGHT:
                expandPath(getPathForRow(getSelectedRow()));
                break;
            default:
                break;
        }
    }

    /**
     * An empty selection yields no transferable, and a single row uses the base class's
     * transferable. With several rows, scene entities are carried as they are, groups are carried
     * as their anchors, and other rows are dropped from the payload.
     */
    @Override
    protected MenuProvider2 createTransferable(List<TableRow> paths) {
        final int[] flag = Builder.flags();
        if (CollectionUtils.isEmpty(paths))
            return null;
        if (paths.size() == 1)
            return super.createTransferable(paths);
        List<SceneEntity> list = new ArrayList<>();
        for (TableRow row : paths) {
            TreeElement userObject = evaluableOf(row);
            if (userObject instanceof SceneEntity) {
                SceneEntity cb = (SceneEntity) userObject;
                list.add(cb);
            } else if (userObject instanceof Builder) {
                Builder item = (Builder) userObject;
                AnchorLink a = item.anchor();
                list.add(a);
            }
        }
        return new ItemTransferable(list);
    }

    // the element a row shows, or null for a row without one
    private TreeElement evaluableOf(TableRow row) {
        DataSourceTransferable data = row == null ? null : row.getRowData();
        return data == null ? null : data.getSource();
    }

    /**
     * Rows without an element are skipped, so the result can be shorter than the input.
     */
    private List<TreeElement> evaluableList(List<TableRow> rows) {
        List<TreeElement> result = new ArrayList<>();
        for (TableRow row : rows) {
            TreeElement element = evaluableOf(row);
            if (element != null)
                result.add(element);
        }
        return result;
    }

    /**
     * Groups are reported through their anchors and entries as themselves. Rows holding anything
     * else are left out. Unlike evaluableOf, this reads the row's user object directly.
     */
    public List<SceneEntity> selectedObjects() {
        final int[] flagArray = Builder.flags();
        List<SceneEntity> list = new ArrayList<>();

        List<TableRow> rows = selectedNodes();
        for (TableRow row : rows) {
            DataSourceTransferable dataSource = (DataSourceTransferable) row.getUserObject();
            TreeElement obj = dataSource.getSource();

            if (obj instanceof Builder) {
                Builder group = (Builder) obj;
                AnchorLink anchor = group.anchor();
                list.add(anchor);
            } else if (obj instanceof CacheEntry) {
                CacheEntry pro = (CacheEntry) obj;
                list.add(pro);
            }
        }
        return list;
    }

    /**
     * While busy, the table is paused and disabled. Otherwise it is enabled and resumed.
     */
    private void updateEnabled() {
        final int[] flags = Builder.flags();
        if (appContext.isBusy()) {
            pause();
            setEnabled(false);
            if (flags == null) return;
        }
        setEnabled(true);
        resume();
    }

    /**
     * Builds, once, a table from each ChangeType ordinal to a fixed code that handleChange
     * switches on. The table is sized to the enum as loaded at runtime, so a constant that does
     * not exist raises NoSuchFieldError, its assignment is skipped, and its types keep code 0.
     */
    static int[] getModifiedCodes() {
        // Reads the volatile cache once into a local, so the null check and the return use the
        // same array.
        int[] modifiedCodes = SceneTreeTable.modifiedCodes;
        if (modifiedCodes != null)
            return modifiedCodes;
        modifiedCodes = new int[ChangeType.values().length];

        try {
            modifiedCodes[ChangeType.DRAWN_ON_TOP_VIEW_MODIFIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.DRAWN_ON_POV_MODIFIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.IS_PICKING_CONTRIBUTOR_MODIFIED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.SRC_LOCATOR_NAME_MODIFIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.SITE_STRUCTURE_NODE_PATH_MODIFIED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.SRC_LOCATOR_ACQUISITION_KEY_MODIFIED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.CREATOR_ID_MODIFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.DATE_LAST_MODIFIED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.NAME_MODIFIED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ITEM_GROUP_MODIFIED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.COMMENTS_MODIFIED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.HYPERLINK_MODIFIED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.SELECTED_VERTEX_INDEX_MODIFIED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.CONSTITUANT_MODIFIED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.STRUCTURE_MODIFIED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.PICKING_CONTRIBUTOR_MODIFIED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.APPEARANCE_MODIFIED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.TRANSPARENCY_MODIFIED.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ITEM_DELETED.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.VERTEX_INSERTED.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.VERTEX_REMOVED.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.CREATE_MODE_TERMINATED.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ATTACHED_FILE_MODIFIED.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.DRAWN_ON_3D_MODIFIED.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.DISPLAY_DISTANCE_THRESHOLD_MODIFIED.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.DISPLAY_OVERLAY_NAME_MODIFIED.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.DISPLAY_OVERLAY_COMMENTS_MODIFIED.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.MATRIX_MODIFIED.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.METADATA_SET_MODIFIED.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.RECALCULATE_SHAPE.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.RECALCULATE_OVERLAY_SHAPE.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.SPECIFIC_DATA_MODIFIED.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ITEM_ADDED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ITEM_REMOVED.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ITEM_MOVED.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.ITEM_MODIFIED.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_ADDED.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_REMOVED.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_MODIFIED.ordinal()] = 39;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUPS_MODIFIED.ordinal()] = 40;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_SELECTION_MODIFIED.ordinal()] = 41;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_ACTIVE_MODIFIED.ordinal()] = 42;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_COLOR_MODIFIED.ordinal()] = 43;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_DRAWN_MODIFIED.ordinal()] = 44;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUP_MODIFIED_LIGHT.ordinal()] = 45;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.GROUPS_REMOVED.ordinal()] = 46;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.STRUCTURE_RESET.ordinal()] = 47;
        } catch (NoSuchFieldError e) {
        }

        try {
            modifiedCodes[ChangeType.UNDEFINED.ordinal()] = 48;
        } catch (NoSuchFieldError e) {
        }


        // Published only after it is fully filled. Two threads that race here each build identical
        // arrays, so either one can win.
        SceneTreeTable.modifiedCodes = modifiedCodes;
        return modifiedCodes;
    }

    /**
     * Same lazy scheme for selection event types. Codes 1 and 2 are the only ones onSelectionEvent
     * acts on, and constants missing at runtime stay 0.
     */
    static int[] getHoverCodes() {
        int[] ints = SceneTreeTable.hoverCodes;
        if (ints == null) {
            ints = new int[SelectionEventType.values().length];

            try {
                ints[SelectionEventType.SELECTION_CHANGED.ordinal()] = 1;
            } catch (NoSuchFieldError ignore) {
            }

            try {
                ints[SelectionEventType.MULTI_SELECTION.ordinal()] = 2;
            } catch (NoSuchFieldError ignore) {
            }

            try {
                ints[SelectionEventType.HOVER_CHANGED.ordinal()] = 3;
            } catch (NoSuchFieldError ignore) {
            }

            try {
                ints[SelectionEventType.VIEW_CHANGED.ordinal()] = 4;
            } catch (NoSuchFieldError ignore) {
            }

            try {
                ints[SelectionEventType.UNDEFINED.ordinal()] = 5;
            } catch (NoSuchFieldError ignore) {
            }


            return SceneTreeTable.hoverCodes = ints;
        }
        return ints;
    }

    /**
     * Lazily built lookup caches. They are volatile so that an array published by one thread is
     * seen fully filled by the others.
     */
    private static volatile int[] modifiedCodes;

    private static volatile int[] hoverCodes;
    /**
     * Decoded once by the static initializer. Both the label fields and the handlers' messages,
     * property keys and command names read fixed slots of it.
     */
    private static final String[] strings;

}
