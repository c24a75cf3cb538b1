/*
 * Keeps a tree of TreeBuilder nodes, one child under a root per RouteWriter, and turns incoming
 * item events into NodeChangeListener callbacks. Created and updated events rebuild the whole tree
 * from the list carried in the event. Started and paused events remove or refresh one task. Each
 * handler then sends every registered listener a NodeEvent holding this model and the session,
 * read from the incoming event under keys in the labels table. A static int-array flags value is
 * shared by all instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class EventDispatchingModel implements ItemEventListener {
    /**
     * A fresh Settings3 is created for each model and only exposed through its getter.
     */
    private Settings3 registry;
    private final EventListenerList listeners;
    /**
     * This is replaced by each setNodes call, so a tree obtained earlier is not updated by later
     * events.
     */
    protected TreeBuilder rootNode;
    protected AppContext4 owner;
    protected Session document;

    public Settings3 getRegistry() {
        return registry;
    }

    public AppContext4 getOwner() {
        return owner;
    }

    public Session getDocument() {
        return document;
    }

    /**
     * Calling setNodes here means rootNode is never null after construction, even for a null list.
     * When Guard2 has an instance, the shared flags are replaced with a new int[3] for every
     * instance.
     */
    public EventDispatchingModel(Session project, AppContext4 frame, List<RouteWriter> nodes) {
        registry = new Settings3();
        listeners = new EventListenerList();
        rootNode = null;
        document = null;

        document = project;
        owner = frame;
        setNodes(nodes);

        if (Guard2.getInstance() != null) {
            setFlags(new int[3]);
        }
    }

    /**
     * Duplicates are detected by identity (==), so the same listener object is registered at most
     * once. Equal but distinct objects can still both be added.
     */
    public void addListener(NodeChangeListener listener) {
        for (var listeners = this.listeners.getListeners(NodeChangeListener.class); true; ) {
            for (var i = 0; true; i++) {
                if ((i < listeners.length) == false) {
                    break;
                }
                if (listeners[i] == listener) {
                    return;
                }
            }
            this.listeners.add(NodeChangeListener.class, listener);
            break;
        }
    }

    public void removeListener(NodeChangeListener listener) {
        listeners.remove(NodeChangeListener.class, listener);
    }

    /**
     * EventListenerList hands back a new array, so callers iterating it are not affected by later
     * add or remove calls.
     */
    public NodeChangeListener[] getListeners() {
        return listeners.getListeners(NodeChangeListener.class);
    }

    /**
     * The rebuild is delegated to the root TreeBuilder with true; it reflects the last list given
     * to setNodes.
     */
    public TreeNode3 buildView() {
        return rootNode.buildTree(true);
    }

    /**
     * The root carries a null task, and one child per list element is added in iteration order.
     * For example, a list of three writers gives a root with three children. A null list leaves
     * just the empty root.
     */
    public void setNodes(List<RouteWriter> nodes) {
        rootNode = new TreeBuilder(this);
        rootNode.setTask((RouteWriter)null);

        if (nodes == null) {
            return;
        }

        for (var iterator = nodes.iterator(); true; ) {
            if (!(iterator.hasNext() == true)) {
                break;
            }
            var o = iterator.next();
            var childNode = new TreeBuilder(this);
            childNode.setTask(o);
            rootNode.addChild(childNode);
        }
    }

    @Override
    public void onItemCreated(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[6]));

        // A missing list under labels[5] ends the handler before the tree is touched, and no
        // listener is told.
        var edges = ((ArrayList<RouteWriter>)CalendarListener.get(labels[5]));
        if (edges == null) {
            return;
        }

        setNodes(edges);

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[3], this);
                nodeEvent.put(labels[6], findchild);

                for (var listener : getListeners()) {
                    listener.onNodeChanged(nodeEvent);
                }
            }
        }
    }

    @Override
    public void onItemUpdated(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[6]));

        // This works like onItemCreated, except the list is read under labels[4].
        var tempDirs = ((ArrayList<RouteWriter>)CalendarListener.get(labels[4]));
        if (tempDirs == null) {
            return;
        }

        setNodes(tempDirs);

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[3], this);
                nodeEvent.put(labels[6], findchild);

                for (var listener : getListeners()) {
                    listener.onNodeChanged(nodeEvent);
                }
            }
        }
    }

    static {
        // Static initializers run in source order, and the flags field declared below has no
        // initializer. This int[4] therefore stays in place until a constructor replaces it.
        setFlags(new int[4]);
        // Splits each packed string into chunks (each prefixed by its length) and decodes each with a rotating XOR mask
        String[] decoded = new String[8];
        int count = 0;

        // The first string uses base 81 and starts with a 21-char chunk. Each later chunk length
        // is the char just before that chunk.
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 21;
        int index = -1;
        do {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {case 0 -> 108; case 1 -> 9; case 2 -> 16; case 3 -> 33; case 4 -> 21; case 5 -> 12; default -> 28;};
                chars[i] = (char) (chars[i] ^ (81 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            }
        } while (index < packedLength);

        // The second string reuses the same mask cycle with base 15 and a first chunk of 8 chars.
        // The count is not reset, so its entries follow the first string's entries in the shared
        // array of eight.
        packed = "";
        packedLength = packed.length();
        chunkLength = 8;
        index = -1;
        do {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {case 0 -> 108; case 1 -> 9; case 2 -> 16; case 3 -> 33; case 4 -> 21; case 5 -> 12; default -> 28;};
                chars[i] = (char) (chars[i] ^ (15 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            }
        } while (index < packedLength);

        labels = decoded;
    }

    /**
     * This handler and the others through onItemInvalidated have empty bodies, so those events
     * change neither the tree nor any listener.
     */
    @Override
    public void onItemSelected(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemDeselected(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemExpanded(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemCollapsed(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemSaved(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemLoaded(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemClosed(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemLocked(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemUnlocked(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemCopied(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemMoved(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemDeleted(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemOpened(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemRenamed(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemValidated(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemInvalidated(CalendarListener CalendarListener) {

    }

    @Override
    public void onItemStarted(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[6]));

        var resetChild = ((RouteWriter)CalendarListener.get(labels[0]));
        if (resetChild == null) {
            return;
        }

        // Only the matching task is removed from the tree; the root and the other children are
        // kept.
        rootNode.removeTask(resetChild);

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[3], this);
                nodeEvent.put(labels[6], findchild);
                // The removed item is passed on under the same labels[0] key it arrived with.
                nodeEvent.put(labels[0], CalendarListener.get(labels[0]));

                for (var listener : getListeners()) {
                    listener.onNodeRemoved(nodeEvent);
                }
            }
        }
    }

    /**
     * No tree change happens here. The session is read under labels[1], and the outgoing event
     * uses labels[7] for the model and labels[2] for the item. Listeners get onNodeInserted even
     * when the item is null.
     */
    @Override
    public void onItemStopped(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[1]));

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[7], this);
                nodeEvent.put(labels[6], findchild);
                nodeEvent.put(labels[2], CalendarListener.get(labels[0]));

                for (var listener : getListeners()) {
                    listener.onNodeInserted(nodeEvent);
                }
            }
        }
    }

    @Override
    public void onItemPaused(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[6]));

        var resetChild = ((RouteWriter)CalendarListener.get(labels[0]));
        if (resetChild == null) {
            return;
        }

        // The task is refreshed in place instead of rebuilding the tree, then listeners get
        // onNodeUpdated.
        rootNode.updateTask(resetChild);

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[3], this);
                nodeEvent.put(labels[6], findchild);
                nodeEvent.put(labels[0], CalendarListener.get(labels[0]));

                for (var listener : getListeners()) {
                    listener.onNodeUpdated(nodeEvent);
                }
            }
        }
    }

    /**
     * Only notifies listeners with onNodeChanged; the tree is left as it was.
     */
    @Override
    public void onItemResumed(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[6]));

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[3], this);
                nodeEvent.put(labels[6], findchild);

                for (var listener : getListeners()) {
                    listener.onNodeChanged(nodeEvent);
                }
            }
        }
    }

    /**
     * Leaves the tree unchanged and forwards the event to listeners as onNodeSelected.
     */
    @Override
    public void onItemReset(CalendarListener CalendarListener) {
        var findchild = ((Session)CalendarListener.get(labels[6]));

        if (getListeners() != null) {
            if (getListeners().length > 0) {
                var nodeEvent = new NodeEvent();
                nodeEvent.put(labels[3], this);
                nodeEvent.put(labels[6], findchild);

                for (var listener : getListeners()) {
                    listener.onNodeSelected(nodeEvent);
                }
            }
        }
    }

    /**
     * The array reference is stored as given, so later writes to it by the caller are seen through
     * getFlags.
     */
    public static void setFlags(int[] flags) {
        EventDispatchingModel.flags = flags;
    }

    public static int[] getFlags() {
        return EventDispatchingModel.flags;
    }

    private static int[] flags;
    private static final String[] labels;
}
