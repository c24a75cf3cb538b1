/*
 * Keeps a tree of ChartTreeNode wrappers over a list of ChartNodes and passes change events on to
 * registered NodeListener2 objects. setNodes builds a new root whose own node is null and gives it
 * one child per ChartNode. The load and replace handlers rebuild the tree from the list carried in
 * the event, and the other active handlers leave the tree as it is. Each active handler packs the
 * model and the event's document into a NodeEvent and calls one method on every listener. Event
 * keys are read by index from a static string table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class NodeTreeModel implements EventSource2 {
    public ConfigStore getRegistry() {
        return registry;
    }

    private ConfigStore registry = new ConfigStore();

    private final EventListenerList listeners = new EventListenerList();
    /**
     * Replaced on each setNodes call; the old root and its children are dropped, not merged.
     */
    protected ChartTreeNode root = null;
    protected AppContext3 owner;

    public AppContext3 getOwner() {
        return owner;
    }

    protected Document4 selection = null;
    /**
     * Event keys, filled once by the static block below; handlers address them by fixed index, so
     * reordering the table changes which keys are read and written.
     */
    private static final String[] strings;

    public Document4 getSelection() {
        return selection;
    }

    public NodeTreeModel(Document4 selection, AppContext3 owner, List<ChartNode> nodes) {
        this.selection = selection;
        this.owner = owner;
        setNodes(nodes);
    }

    /**
     * Duplicates are judged by identity: a listener already registered as this same object is not
     * added again, so one registration yields one callback per event.
     */
    public void addListener(NodeListener2 l) {
        Settings3[] x = ChartNode.getSettings();
        NodeListener2[] listeners = this.
                listeners.getListeners(NodeListener2.class);
        int count = listeners.length;
        for (int i = 0, j = x == null ? 0 : 1; j != 0
                ? i < count : true; ++i) {
            j = 1;
            if (listeners[i] == l) {
                return;
            }
        }
        this.listeners.add(NodeListener2.class, l);
    }

    public void removeListener(NodeListener2 l) {
        listeners.remove(NodeListener2.class, l);
    }

    public NodeListener2[] getListeners() {
        return listeners.getListeners(NodeListener2.class);
    }

    /**
     * Builds a transfer descriptor: a ModelTransferable with a null argument goes in first, then
     * the root adds its own entries; without a root, only that first entry is present.
     */
    public DataSource createDescriptor() {
        DataSource ref = new DataSource();
        ref.add(new ModelTransferable(null));
        if (root != null) {
            root.fill(ref);
        }
        return ref;
    }

    public void setNodes(List<ChartNode> nodes) {
        Settings3[] x = ChartNode.getSettings();
        root = new ChartTreeNode(this);
        root.setNode((ChartNode) null);
        // A null list leaves the new root with no children, which empties the tree.
        if (nodes != null) {
            Iterator<ChartNode> itr = nodes.iterator();
            for (int j = x == null ? 0 : 1; j != 0 ? itr
                    .hasNext() : true; ) {
                j = 1;
                ChartNode n = itr.next();
                ChartTreeNode node = new ChartTreeNode(this);
                node.setNode(n);
                root.addChild(node);
            }
        }
    }

    /**
     * Rebuilds the tree from the loaded list, then sends treeChanged to each listener. A null list
     * returns before anything changes, and the rebuild runs even when no one is listening.
     */
    @Override
    public void onItemsLoaded(ChangeEvent2 e) {
        Settings3[] x = ChartNode.getSettings();
        String[] stringarr = strings;
        // The document is read from entry 3 but forwarded under entry 5, the key the other
        // handlers read it from.
        Document4 proj = (Document4) e
                .get(stringarr[3]);
        ArrayList<ChartNode> data = (ArrayList<ChartNode>) e.get
                (stringarr[1]);
        if (data == null) {
            return;
        }
        setNodes(data);
        NodeTreeModel self = this;
        // With no listeners no event is built; the tree has already been rebuilt above.
        if (getListeners() == null || getListeners().length <= 0) {
            return;
        }
        NodeEvent le = new NodeEvent();
        stringarr = strings;
        // Entry 0 carries the model itself here, where the other handlers use entry 2.
        le.put(stringarr[0],
                self);
        le.put(stringarr[5], proj);
        NodeListener2[] targets = getListeners();
        for (int i = 0, j = x == null ? 0 : 1; j != 0 ? i < targets
                                .length : true; ++i) {
            j = 1;
            targets[i].treeChanged(le);
        }
    }

    /**
     * Passes on a node-level change without rebuilding: the document and the value under entry 6,
     * re-keyed as entry 8, go to each listener's nodeChanged.
     */
    @Override
    public void onEventC(ChangeEvent2 e) {
        Settings3[] x = ChartNode.getSettings();
        String[] stringarr = strings;
        Document4 proj = (Document4) e
                .get(stringarr[5]);
        NodeTreeModel self = this;
        if (getListeners() == null || getListeners().length <= 0) {
            return;
        }
        NodeEvent le = new NodeEvent();
        stringarr = strings;
        le.put(stringarr[2],
                self);
        le.put(stringarr[5], proj);
        le.put(stringarr[8], e.get(stringarr[6]));
        NodeListener2[] targets = getListeners();
        for (int i = 0, j = x == null ? 0 : 1; j != 0 ? i < targets
                                .length : true; ++i) {
            j = 1;
            targets[i].nodeChanged(le);
        }
    }

    /**
     * Works like onEventC, except that the value moves from entry 9 to entry 7 and listeners
     * receive treeChanged.
     */
    @Override
    public void onEventD(ChangeEvent2 e) {
        Settings3[] x = ChartNode.getSettings();
        String[] stringarr = strings;
        Document4 proj = (Document4) e
                .get(stringarr[5]);
        NodeTreeModel self = this;
        if (getListeners() == null || getListeners().length <= 0) {
            return;
        }
        NodeEvent le = new NodeEvent();
        stringarr = strings;
        le.put(stringarr[2],
                self);
        le.put(stringarr[5], proj);
        le.put(stringarr[7], e.get(stringarr[9]));
        NodeListener2[] targets = getListeners();
        for (int i = 0, j = x == null ? 0 : 1; j != 0 ? i < targets
                                .length : true; ++i) {
            j = 1;
            targets[i].treeChanged(le);
        }
    }

    /**
     * Sends only the model and the document to each listener's treeChanged; the tree stays as it
     * was built.
     */
    @Override
    public void onNodesReloaded(ChangeEvent2 e) {
        Settings3[] x = ChartNode.getSettings();
        String[] stringarr = strings;
        Document4 proj = (Document4) e
                .get(stringarr[5]);
        NodeTreeModel self = this;
        if (getListeners() == null || getListeners().length <= 0) {
            return;
        }
        NodeEvent le = new NodeEvent();
        stringarr = strings;
        le.put(stringarr[2],
                self);
        le.put(stringarr[5], proj);
        NodeListener2[] targets = getListeners();
        for (int i = 0, j = x == null ? 0 : 1; j != 0 ? i < targets
                                .length : true; ++i) {
            j = 1;
            targets[i].treeChanged(le);
        }
    }

    /**
     * Carries the same payload as onNodesReloaded, but listeners receive treeRefreshed instead of
     * treeChanged.
     */
    @Override
    public void onNodeSelected(ChangeEvent2 e) {
        Settings3[] x = ChartNode.getSettings();
        String[] stringarr = strings;
        Document4 proj = (Document4) e
                .get(stringarr[5]);
        NodeTreeModel self = this;
        if (getListeners() == null || getListeners().length <= 0) {
            return;
        }
        NodeEvent le = new NodeEvent();
        stringarr = strings;
        le.put(stringarr[2],
                self);
        le.put(stringarr[5], proj);
        NodeListener2[] targets = getListeners();
        for (int i = 0, j = x == null ? 0 : 1; j != 0 ? i < targets
                                .length : true; ++i) {
            j = 1;
            targets[i].treeRefreshed(le);
        }
    }

    /**
     * Rebuilds from the list under entry 4, then notifies treeChanged. Unlike onItemsLoaded there
     * is no null check, so a missing list goes to setNodes and leaves an empty root. Listeners are
     * told in that case too.
     */
    @Override
    public void onItemsReplaced(ChangeEvent2 e) {
        Settings3[] x = ChartNode.getSettings();
        String[] stringarr = strings;
        Document4 proj = (Document4) e
                .get(stringarr[5]);
        ArrayList<ChartNode> data = (ArrayList<ChartNode>) e.get
                (stringarr[4]);
        setNodes(data);
        NodeTreeModel self = this;
        if (getListeners() == null || getListeners().length <= 0) {
            return;
        }
        NodeEvent le = new NodeEvent();
        stringarr = strings;
        le.put(stringarr[2],
                self);
        le.put(stringarr[5], proj);
        NodeListener2[] targets = getListeners();
        for (int i = 0, j = x == null ? 0 : 1; j != 0 ? i < targets
                                .length : true; ++i) {
            j = 1;
            targets[i].treeChanged(le);
        }
    }

    /**
     * The handlers from here on have empty bodies, so those events change neither the tree nor the
     * listeners.
     */
    @Override
    public void onEventI(ChangeEvent2 e) {
    }

    @Override
    public void onEventJ(ChangeEvent2 e) {
    }

    @Override
    public void onEventL(ChangeEvent2 e) {
    }

    @Override
    public void onEventF(ChangeEvent2 e) {
    }

    @Override
    public void onEventG(ChangeEvent2 e) {
    }

    @Override
    public void onEventH(ChangeEvent2 e) {
    }

    @Override
    public void onEventM(ChangeEvent2 e) {
    }

    @Override
    public void onEventN(ChangeEvent2 e) {
    }

    @Override
    public void onEventO(ChangeEvent2 e) {
    }

    @Override
    public void onEventK(ChangeEvent2 e) {
    }

    @Override
    public void onEventE(ChangeEvent2 e) {
    }

    @Override
    public void onEventP(ChangeEvent2 e) {
    }

    @Override
    public void onEventQ(ChangeEvent2 e) {
    }

    @Override
    public void onEventR(ChangeEvent2 e) {
    }

    /**
     * Per-node add, change and remove events are empty as well; only the load and replace handlers
     * rebuild the tree.
     */
    @Override
    public void onNodeAdded(ChangeEvent2 e) {
    }

    @Override
    public void onNodeChanged(ChangeEvent2 e) {
    }

    @Override
    public void onNodeRemoved(ChangeEvent2 e) {
    }

    static {
        // Decodes the string table of this class.
        String[] decoded = new String[10];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char partLength = '\t';
        int pos = -1;
        int key = 11;
        boolean lastBlob = false;
        // Each pass takes a run of characters whose length is held in the char before it. It XORs
        // each character with the key mixed with a mask that cycles over seven values, then stores
        // the result in the next slot. When the first blob ends, a second blob with its own key is
        // read the same way.
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = '\b';
            pos = -1;
            key = 28;
            lastBlob = true;
        }
        // Assigned once during class initialisation; the handlers read entries 0 to 9, so the
        // table order must match those indices.
        strings = decoded;
    }
}
