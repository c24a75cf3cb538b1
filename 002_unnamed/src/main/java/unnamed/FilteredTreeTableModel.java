package unnamed;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Tree table model that supports filtering and background loading.
 */
public class FilteredTreeTableModel extends DefaultTreeTableModel {

    private int[] columnWidths;
    private static final boolean enabled = true;
    private static final int[] defaultColumnWidths = {250};
    private static final String[] strings;
    static {
        // Decodes the string table: two blobs of length-prefixed, XOR-masked chunks
        String[] table = new String[9];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 6;
        boolean lastBlob = false;

        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '.';
            position = -1;
            key = 111;
        }
        strings = table;
    }
    private static final int MAX_ROW_COUNT = 20000;

    public List<TreeElement> getNodes() {
        return nodes; // All registered nodes
    }
    private final List<TreeElement> registeredListeners = new CopyOnWriteArrayList<>();
    public String[] getColumnNames() {
        return columnNames; // Display column names
    }

    public String[] getColumnKeys() {
        return columnKeys;
    }

    public ConditionNode2 getFilter() {
        return filter; // Active filter criteria
    }
    private String[] columnNames;
    private String[] columnKeys;
    private TreeNode3 cacheModel; // Copy of the currently displayed tree

    TreeNode3 sourceModel; // Full model before filtering

    // --- Inventory Management ---
    private final List<TreeElement> nodes = new CopyOnWriteArrayList<>();
    private ConditionNode2 filter = null;
    private CompletableFuture<Void> loadTask;
    private Runnable pendingAction;

    public boolean isLoading() {
        return loading;
    }

    private boolean loading = false;

    public boolean isBusy() {
        return loadTask != null && !loadTask.isDone(); // Asynchronous task status
    }

    public TreeNode3 getCacheModel() {
        return cacheModel; // Filtered tree structure
    }

    private TreeNode3 getSourceModel() {
        return sourceModel; // Copy of the full original model
    }
    AtomicInteger requestCounter;

    public FilteredTreeTableModel(TreeNode3 root, String[] columnNames) {
        super(root.collectViews(PropertyParser.valuesToArray(columnNames)), PropertyParser.parseEntries(columnNames));
        requestCounter = new AtomicInteger(0);
        this.columnKeys = PropertyParser.valuesToArray(columnNames);
        this.columnNames = PropertyParser.entriesToArray(columnNames);
        this.cacheModel = root.clone();
        this.sourceModel = root.clone();
    }

    public FilteredTreeTableModel(TreeNode3 root, List<String> columnNames, List<String> columnKeys) {
        super(wrapRoot(root, columnKeys), columnNames);
        requestCounter = new AtomicInteger(0);
        this.columnKeys = columnKeys.toArray(new String[columnKeys.size()]);
        this.columnNames = columnNames.toArray(new String[columnKeys.size()]);
        this.cacheModel = root.clone();
        this.sourceModel = root.clone();
    }

    public FilteredTreeTableModel(TreeNode3 root, TreeNode3 model2, List<String> columnNames, List<String> columnKeys) {
        super(wrapRoot(model2, columnKeys), columnNames);
        requestCounter = new AtomicInteger(0);
        this.columnKeys = columnKeys.toArray(new String[columnKeys.size()]);
        this.columnNames = columnNames.toArray(new String[columnKeys.size()]);
        this.cacheModel = model2;
        this.sourceModel = root;
    }

    private static ItemRowNode wrapRoot(TreeNode3 root, List<String> columnKeys) {
        return root.collectViews(columnKeys.toArray(new String[columnKeys.size()]));
    }

    public void registerListener(TreeElement n) {
        if (!registeredListeners.contains(n)) {
            registeredListeners.add(n);
        }
    }

    public void unregisterListener(TreeElement n) {
        if (registeredListeners.contains(n)) {
            registeredListeners.remove(n);
        }
    }

    public void addNode(TreeElement n) {
        boolean skip = false;

        // Directory nodes whose document is the recycle bin or is deleted are not tracked
        if (n instanceof DirNode) {
            DirNode nx = (DirNode) n;
            if (nx.getDocument() != null && (nx.getDocument().getKindId() == ChangeOrigin.RecycleBin.getId() || nx.getDocument().isDeleted())) {
                skip = true;
            }
        }

        if (!nodes.contains(n) && !skip) {
            nodes.add(n);
        }
    }

    public void removeNode(TreeElement n) {
        if (nodes.contains(n)) {
            nodes.remove(n);
        }

        // A wrapped change request stands for its target node
        TreeElement target = n;
        if (n instanceof ItemWrapper2) {
            ItemLink link = ((ItemWrapper2) n).getLink();
            if (link instanceof ChangeRequest) {
                target = ((ChangeRequest) link).getTarget();
            }
        }
        // Untrack directory nodes that have the recycle bin or the removed target among their ancestors
        List<TreeElement> toRemove = new ArrayList<>();
        for (TreeElement tracked : nodes) {
            if (tracked instanceof DirNode) {
                DirNode dir = (DirNode) tracked;
                DirNode nx = dir.getParentDir();

                while (nx != null) {
                    if (nx.getDocument() != null && nx.getDocument().getKindId() == ChangeOrigin.RecycleBin.getId()
                            || nx == target) {
                        toRemove.add(dir);
                        break;
                    }
                    nx = nx.getParentDir();
                }
            }
        }
        nodes.removeAll(toRemove);
    }

    public void dumpNodes() {
        pruneNodes(this.nodes);
    }

    public void pruneNodes(List<TreeElement> nodes) {
        if (nodes == null) {
            return;
        }

        List<TreeElement> toRemove = new ArrayList<>();
        for (TreeElement n : nodes) {
            // Check if this node is still present in the source model
            if (sourceModel.findByKey(n) == null) {
                toRemove.add(n);
            }
        }
        // Remove them from the given list
        for (TreeElement item : toRemove) {
            nodes.remove(item);
        }
    }

    /**
     * Updates the full source model and drops tracked nodes that are no longer
     * present.
     */
    public void updateFrom(TreeNode3 newRoot) {
        sourceModel.reset();

        // Rebuild the source model contents from the new tree
        sourceModel.clearChildren();
        if (newRoot.getLeaves() != null) {
            for (NodeTransferable leaf : newRoot.getLeaves()) {
                sourceModel.addLeaf(leaf);
            }
        }
        if (newRoot.getChildren() != null) {
            for (TreeNode3 child : newRoot.getChildren()) {
                sourceModel.addChild(child);
            }
        }

        // Drop nodes missing from the new tree
        if (!nodes.isEmpty()) {
            List<TreeElement> toRemove = new ArrayList<>();
            for (TreeElement n : nodes) {
                if (newRoot.findByKey(n) == null) {
                    toRemove.add(n);
                }
            }
            for (Object o : toRemove) {
                nodes.remove(o);
            }
        }

        // Drop directory nodes without a document or with a deleted one, and nodes missing from the new tree
        if (!nodes.isEmpty()) {
            nodes.removeAll(nodes.stream()
                    .filter(n -> {
                        if (n instanceof DirNode) {
                            DirNode nx = (DirNode) n;
                            if (nx.getDocument() == null || nx.getDocument().isDeleted()) return true;
                        }
                        return newRoot.findByKey(n) == null;
                    })
                    .toList());
        }

        sourceModel.countNodes();
    }

    /**
     * Recursively searches for a node that contains the given item.
     */
    public ItemRowNode findNode(TreeElement item, ItemRowNode parent) {
        ItemRowNode current = parent;
        if (current == null) {
            current = (ItemRowNode) getRoot();
        }

        TreeElement currentItem = current.getContent().getNode();
        if ((item == null && currentItem == null) || (item != null && currentItem != null && currentItem.equals(item))) {
            return current;
        }

        Enumeration<?> children = current.children();
        while (children.hasMoreElements()) {
            ItemRowNode child = (ItemRowNode) children.nextElement();
            ItemRowNode result = findNode(item, child);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
    public ItemRowNode findParentNode(TreeElement n, ItemRowNode r) {
        return (ItemRowNode) findNode(n, r).getParent();
    }

    public ItemRowNode findNodeByValue(String key, Object value, ItemRowNode parent) {
        ItemRowNode current = parent;
        if (current == null) {
            current = (ItemRowNode) getRoot();
        }

        NodeTransferable tf = current.getContent();
        if (tf != null) {
            Object v = null;
            try {
                v = tf.getProperty(key);
            } catch (Exception e) {
                Log.logger.error(e);
            }
            if (v != null && (v.equals(value) || v == value)) {
                return current;
            }
        }

        Enumeration<?> children = current.children();
        while (children.hasMoreElements()) {
            ItemRowNode child = (ItemRowNode) children.nextElement();
            ItemRowNode result = findNodeByValue(key, value, child);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Inserts a TreeNode3 sub-tree at the given index.
     */
    public void insertTree(TreeNode3 tree, ItemRowNode into, int atIndex) {
        NodeTransferable content = tree.getContent();

        List<NodeTransferable> leaves = tree.getLeaves();
        List<TreeNode3> children = tree.getChildren();
        int childCount = 0;

        ItemRowNode currentTNode = new ItemRowNode(content, getColumnKeys());
        insertNodeInto(currentTNode, into, atIndex);

        if (leaves != null) {
            for (NodeTransferable leaf : leaves) {
                ItemRowNode leafX = new ItemRowNode(leaf, getColumnKeys());
                insertNodeInto(leafX, currentTNode, childCount++);
            }
        }

        if (children != null) {
            for (TreeNode3 child : children) {
                insertTree(child, currentTNode, childCount++);
            }
        }
    }

    /**
     * Replaces the node of the given tree with a freshly built one.
     */
    public void replaceNode(TreeNode3 tree) {
        Log.logger.debug(strings[3]);

        ItemRowNode originalNode = findNode(tree.getContent().getNode(), null);
        ItemRowNode parent = (ItemRowNode) originalNode.getParent();

        removeNodeFromParent(originalNode);
        insertNodeInto(tree.collectViews(getColumnKeys()), parent, 0);
    }
    private List<ItemRowNode> toTreeNodes(List<TreeElement> bounds) {
        List<ItemRowNode> iNodes = new ArrayList<>();

        if (CollectionUtils.isEmpty(bounds)) {
            return iNodes;
        }

        for (TreeElement n : bounds) {
            ItemRowNode found = findNode(n, null);
            if (found != null) {
                iNodes.add(found);
            }
        }
        return iNodes;
    }

    public synchronized void reload(TreeNode3 originalModel, ExpandMode mode, DraggableTreeTable u, boolean initialExpand) {
        long timeStart = System.currentTimeMillis();
        List<String> messages = new LinkedList<>();
        List<Long> times = new LinkedList<>();
        ItemRowNode rootX = (ItemRowNode) getRoot();
        ArrayList<ItemRowNode> paths = new ArrayList<>();

        int stamp = this.requestCounter.get();

        if (originalModel == null) {
            return;
        }

        int[] new_width = new int[u.getColumns().size()];
        int count = 0;
        for (TableColumn c : u.getColumns()) {
            new_width[count++] = c.getPreferredWidth();
        }

        // Enforce a minimal width for the first column
        if (new_width[0] < 160) {
            new_width[0] = 160;
        }

        columnWidths = new_width;

        ItemRowNode rootWrapper = originalModel.collectViews(columnKeys);

        rootWrapper.setUserObject(rootX.getUserObject());

        setRoot(rootWrapper);

        SwingUtilities.invokeLater(() -> {
            applyColumnWidths(u, new_width);
        });
        SwingUtilities.invokeLater(() -> {
            applyCellRenderers(u);
        });

        this.cacheModel = originalModel.clone();

        this.cacheModel.countNodes();

        boolean done = false;

        List<ItemRowNode> newNodes = null;
        switch (mode) {
            case EXPAND_ALL:
                if (sourceModel != null && sourceModel.getCachedSize() < MAX_ROW_COUNT) {
                    expandNode(u, getRoot());
                    done = true;
                    break;
                }
                if (cacheModel.getCachedSize() < MAX_ROW_COUNT) {
                    int rowCount = cacheModel.getCachedSize();
                    for (int i = 0; i < rowCount; i++) {
                        u.expandRow(i);
                    }
                }

                break;
            case APPLY_CURRENT:
                newNodes = toTreeNodes(this.registeredListeners);
                break;
            case APPLY_REFERENCE:
                newNodes = toTreeNodes(this.nodes);
                break;
            default:
                u.collapseAll();
                done = true;
                break;
        }
        if (stamp != this.requestCounter.get()) {
            return;
        }

        if (!done && stamp == this.requestCounter.get()) {
            if (!CollectionUtils.isEmpty(paths)) {
                if (newNodes == null) {
                    newNodes = new ArrayList<>();
                }
                newNodes.addAll(paths);
            }

            if (!CollectionUtils.isEmpty(newNodes)) {
                try {
                    expandPaths(newNodes, u);
                } catch (Exception e) {
                    Log.logger.error(strings[1]);
                }
            }
        }

        if (!messages.isEmpty()) {
            long previous = timeStart;

            for (int i = 0; i < messages.size(); i++) {
                String en = messages.get(i);
                long time = times.get(i);
                Log.logger.debug(strings[6] + en + strings[0] + (time - previous));
                Log.logger.debug(strings[4] + (time - timeStart) + "");
                previous = time;
            }
            Log.logger.debug(strings[2]);
        }
    }

    /**
     * Recursively expands the node and its children, except inside the recycle bin.
     */
    private void expandNode(DraggableTreeTable u, TreeTableNode node) {
        if (!(node instanceof ItemRowNode)) {
            return;
        }
        ItemRowNode itemNode = (ItemRowNode) node;
        TreeElement n = itemNode.getContent().getNode();
        if (n instanceof DirNode) {
            DirNode dir = (DirNode) n;
            Document3 document = dir.getDocument();
            if (document != null && document.getKindId() == ChangeOrigin.RecycleBin.getId()) {
                return;
            }
        }
        u.expandPath(new TreePath(getPathToRoot(node)));
        for (int i = 0; i < getChildCount(node); ++i) {
            expandNode(u, itemNode.getChildAt(i));
        }
    }

    private void resetView(DraggableTreeTable u) {
        columnWidths = null;
        if (pendingAction != null) {
            SwingUtilities.invokeLater(pendingAction); // Trigger post-load callback
        }
        // Reset cursor on the EDT
        SwingUtilities.invokeLater(() -> u.setCursor(new Cursor(Cursor.DEFAULT_CURSOR)));
    }

    private static void applyColumnWidths(DraggableTreeTable u, int[] new_width) {
        if (new_width == null) {
            new_width = defaultColumnWidths; // Fall back to the default widths
        }
        if (new_width == null) {
            return;
        }

        TableColumnModelExt columnModel = (TableColumnModelExt) u.getColumnModel();
        int count = 0;

        List<TableColumn> list = columnModel.getColumns(true);
        for (count = 0; count < list.size(); count++) {
            TableColumnExt c = (TableColumnExt) list.get(count);
            if (c != null && c.isVisible()) {
                int width = count < new_width.length ? new_width[count] : 75;
                c.setPreferredWidth(width);
            }
        }
    }

    /**
     * Applies the table's configured cell renderers to its columns.
     */
    private static void applyCellRenderers(DraggableTreeTable u) {
        TableColumnModelExt columnModel = (TableColumnModelExt) u.getColumnModel();
        SettingsStore renderers = u.getRendererSettings();

        for (Map.Entry<Object, Object> entry : renderers.entries()) {
            int index = (Integer) entry.getKey();
            DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) entry.getValue();
            if (renderer != null && index < columnModel.getColumnCount()) {
                try {
                    TableColumn column = columnModel.getColumn(index);
                    if (column != null) {
                        column.setCellRenderer(renderer);
                    }
                } catch (Exception e) {
                    String prop = String.valueOf(renderers.getDefault(index));
                    String error = Log.stackTrace(e);
                    Log.logger.error(strings[7] + prop + "\n" + error);
                }
            }
        }
    }

    /**
     * Expands the paths to the given nodes.
     */
    private void expandPaths(List<ItemRowNode> nodePaths, DraggableTreeTable u) {
        for (ItemRowNode node : nodePaths) {
            if (node == null) {
                continue;
            }
            TreeTableNode[] path = null;
            try {
                path = getPathToRoot(node);
            } catch (Exception e) {
                Log.logger.error(strings[8]);
            }
            if (path != null) {
                u.expandPath(new TreePath(path));
            }
        }
    }

    @Deprecated
    public void load(ConditionNode2 filter, DraggableTreeTable u, boolean multi, boolean initialExpand) {
        loadInternal(filter, u, null, multi, initialExpand, null);
    }
    
    public void load(ConditionNode2 filter, DraggableTreeTable u, boolean multi, boolean initialExpand, Runnable post) {
        loadInternal(filter, u, null, multi, initialExpand, post);
    }

    private void loadInternal(ConditionNode2 filter, DraggableTreeTable u, ExpandMode mode, boolean multi,
            boolean initialExpand, Runnable post) {
        if (mode == null) {
            mode = filter == null ? ExpandMode.APPLY_REFERENCE : ExpandMode.EXPAND_ALL;
        }
        this.filter = filter;
        this.pendingAction = post; // Save callback context

        u.setCursor(new Cursor(Cursor.WAIT_CURSOR)); // Signal busy state to user
        boolean loading = filter != null;
        this.loading = loading;
        if (this.loadTask != null && !this.loadTask.isDone()) {
            this.loadTask.cancel(true);
        }
        
        this.loadTask = new FilterLoadTask(this, this.sourceModel, filter, mode, u, initialExpand, multi)
                .exceptionally(ex -> {
                    // Failures, including cancellation, yield no result
                    return null;
                })
                .thenAcceptAsync(this::scheduleUpdate);
    }

    /**
     * Gives package access to the model's source tree.
     */
    static TreeNode3 sourceModelOf(FilteredTreeTableModel model) {
        return model.sourceModel;
    }

    public synchronized void scheduleUpdate(UpdateRequest node) {
        int stamp = this.requestCounter.get();

        if (node != null) {
            if (node.getStamp() != stamp) {
                return;
            }
        }

        // Debounce: only the latest request is applied
        stamp = this.requestCounter.incrementAndGet();

        final int incrementAndGet = stamp;

        Scheduler.schedule(() -> {
            int stamp2 = this.requestCounter.get();
            if (incrementAndGet != stamp2) {
                return;
            }
            if (node == null) {
                return;
            }
            ExpandMode mode = node.getMode();
            if (mode == null) {
                mode = this.filter == null ? ExpandMode.APPLY_CURRENT
                        : ExpandMode.EXPAND_ALL;
            }
            TreeNode3 model;
            loadTask = null;
            if (node.model != null) {
                model = node.model;
            } else {
                model = getSourceModel();
            }
            reload(model, mode, node.getTable(), node.isInitialExpand());
            if (incrementAndGet != stamp2) {
                return;
            }
            if (node == null) {
                return;
            }
            resetView(node.getTable());
        }, 1000000, 1000);
    }

    public void refreshView(DraggableTreeTable u, boolean initialExpand) {
        loadInternal(null, u, ExpandMode.APPLY_REFERENCE, initialExpand, true, null);
    }

    private boolean isVisibleNode(Object nodeObject) {
        if (!(nodeObject instanceof TreeTableNode)) {
            return false;
        }

        TreeTableNode current = (TreeTableNode) nodeObject;
        boolean hasRootConnection = false;

        while (current != null && !hasRootConnection) {
            if (current == this.root) {
                hasRootConnection = true; // Path terminus reached
            }
            current = current.getParent();
        }

        return hasRootConnection;
    }

    @Override
    public Object getValueAt(Object node, int column) {

        if (!isVisibleNode(node)) {
            return null; // Block orphaned node data access
        }

        try {
            return super.getValueAt(node, column);
        } catch (IllegalArgumentException e) {
            Log.logger.error(e);
            return null;
        }
    }

    public void addChildren(ArrayList<NodeTransferable> nodeList, ItemRowNode parentNode) {
        if (nodeList != null) {
            for (NodeTransferable n : nodeList) {
                ItemRowNode item = new ItemRowNode(n, columnKeys);
                parentNode.add(item);
            }
        }
    }

    public TreeNode3 filterTree(TreeNode3 model, ConditionNode2 conditionNode, TreeSelectionModel selectionModel, boolean initialExpansionPass) {
        boolean matched = false;
        NodeTransferable currentConfig = model.getContent();

        TreeNode3 filtered = new TreeNode3();

        filtered.setContent(currentConfig);

        if (model.getLeaves() != null) {
            for (NodeTransferable leaf : model.getLeaves()) {

                if (leaf.matches(conditionNode)) {
                    matched = true; // leaf matches, so we matched, too.
                    filtered.addLeaf(leaf);
                }
            }
        }
        if (model.getChildren() != null) {
            for (TreeNode3 m : model.getChildren()) {
                TreeNode3 filteredChild = filterTree(m, conditionNode, selectionModel, initialExpansionPass);
                if (filteredChild != null) {
                    matched = true; // a child has matched, so we, too have matched
                    filtered.addChild(filteredChild);
                }
            }
        }
        if (matched) {
            return filtered; // with the matched leafs still included
        }

        matched = currentConfig.matches(conditionNode);

        if (!matched) {
            return null;
        }

        if (!initialExpansionPass) {
            return filtered;
        }

        filtered = copyTree(model);

        return filtered;
    }

    public TreeNode3 copyTree(TreeNode3 n) {

        NodeTransferable currentConfig = n.getContent();

        TreeNode3 filtered = new TreeNode3();

        filtered.setContent(currentConfig);

        if (n.getLeaves() != null) {
            for (NodeTransferable leaf : n.getLeaves()) {
                filtered.addLeaf(leaf);
            }
        }
        if (n.getChildren() != null) {
            for (TreeNode3 m : n.getChildren()) {
                TreeNode3 filteredChild = copyTree(m);
                if (filteredChild != null) {
                    filtered.addChild(filteredChild);
                }
            }
        }
        return filtered;
    }

    public String dump(boolean verbose) {
        if (cacheModel == null) {
            return strings[5];
        }
        ArrayList<String> nodes = new ArrayList<>();
        cacheModel.dump(nodes, verbose, 0);
        return String.join("\n", nodes);
    }

    /**
     * Determine whether the specified node is a leaf node. Overridden to propagate
     * the check to the {@link ItemRowNode}.
     */
    @Override
    public boolean isLeaf(Object node) {
        if (node instanceof ItemRowNode) {
            return ((ItemRowNode) node).isLeaf();
        }
        return super.isLeaf(node);
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof ItemRowNode) {
            return ((ItemRowNode) parent).getChildAt(index); // Resolve child via framework node
        }
        return super.getChild(parent, index);
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof ItemRowNode) {
            return ((ItemRowNode) parent).getChildCount();
        }
        return super.getChildCount(parent);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        if (node instanceof ItemRowNode) {
            return ((ItemRowNode) node).isEditable(column); // Per-column edit permission
        }
        return super.isCellEditable(node, column);
    }

    public TreeTableNode[] getPathToRoot(TreeTableNode aNode) {
        List<TreeTableNode> path = new ArrayList<>();
        TreeTableNode node = aNode;

        while (node != null && node != root) {
            path.add(0, node);
            node = node.getParent();
        }

        if (node == root) {
            path.add(0, node);
        }

        return path.toArray(new TreeTableNode[0]);
    }
}
