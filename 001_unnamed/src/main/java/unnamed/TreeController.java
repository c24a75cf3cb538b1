/*
 * Keeps a tree of nodes that mirrors a project's content list and relays project change events to
 * registered TreeListener3 objects. The root node holds null data, and loadEntries makes one child
 * per entry, replacing the whole tree. Single additions and removals edit the existing root
 * instead. The handlers that act read the source document and payload from the event by keys in
 * the names table, update the tree where needed, then build an EventData holding this controller
 * and the source and pass it to each listener. Many callbacks are empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeController implements EventSource2 {
    /**
     * Created together with the controller and exposed only through getModel; nothing else here
     * reads it.
     */
    private ConfigStore model = new ConfigStore();
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Null only until the constructor calls loadEntries, which always assigns a fresh root.
     */
    protected TreeNode11 root = null;
    protected AppContext3 owner;
    public AppContext3 getOwner() {return owner;}
    protected Document4 project = null;
    public Document4 getProject() {return project;}
    
    /**
     * The tree is built during construction, so getTree works right away. A null list gives a root
     * with no children.
     */
    public TreeController(Document4 project, AppContext3 owner, List<Content> entries) {
        this.project = project;
        this.owner = owner;
        loadEntries(entries);
    }
    
    public ConfigStore getModel() {
        return model;
    }
    
    /**
     * Registration is skipped when the same instance, compared by reference, is already present,
     * so one listener is not notified twice per event. Equal but distinct objects are still added.
     */
    public void addTreeListener(TreeListener3 listener) {
        TreeListener3[] listeners = listenerList.getListeners(TreeListener3.class);
        for(int i = 0; i < listeners.length; i++) {
            if (listeners[i] == listener) return;
        }
        listenerList.add(TreeListener3.class, listener);
    }

    public void removeTreeListener(TreeListener3 listener) {
        listenerList.remove(TreeListener3.class, listener);
    }
    
    public TreeListener3[] getTreeListeners() {
        // EventListenerList returns a new array, so adding or removing listeners while a
        // notification loop runs does not change that loop.
        return listenerList.getListeners(TreeListener3.class);
    }
    
    // Builds a data source from the tree.
    public DataSource getTree() {
        // Delegates to the root with true; the root is set in the constructor, so it is non-null
        // here.
        return root.buildTree(true);
    }
    
    // Rebuilds the tree from the given entries.
    public void loadEntries(java.util.List<Content> entries) {
        // Old nodes are dropped, not merged, so references to them held elsewhere no longer
        // reflect this tree.
        root = new TreeNode11(this);
        root.setData((Content) null);
        if (entries != null) {
            for (Content entry : entries) {
                TreeNode11 node = new TreeNode11(this);
                node.setData(entry);
                root.addChild(node);
            }
        }
    }
    
    @Override
    public void onItemsLoaded(ChangeEvent2 e) {
        Document4 source = (Document4) e.get(names[1]);
        // The cast assumes the payload is an ArrayList. A missing payload ends the handler before
        // the tree is touched or any listener is notified.
        java.util.List<Content> entries = (
                ArrayList<Content>) e.get(names[7]);
        if (entries == null) return;
        loadEntries(entries);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        // With no listeners the rebuilt tree is kept but no EventData is built.
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[2],this);
            data.put(names[1], source);
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.listLoaded(data);
            }
        }
    }

    @Override
    public void onEventC(ChangeEvent2 e) {
        Document4 source = (Document4) e.get(names[1]);
        // Works like onItemsLoaded but reads the list under a different key; listeners still get
        // listLoaded.
        java.util.List<Content> entries = (ArrayList<Content>) e.get(names[0]);
        if (entries == null) return;
        loadEntries(entries);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[2],this);
            data.put(names[1], source);
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.listLoaded(data);
            }
        }
    }
    
    @Override
    public void onEventD(ChangeEvent2 e) {
        Document4 project = (Document4) e.get(names[1]);
    }

    @Override
    public void onNodesReloaded(ChangeEvent2 e) {
        Document4 document = (Document4) e.get(names[1]);
    }

    @Override
    public void onNodeSelected(ChangeEvent2 e) {
    }

    @Override
    public void onItemsReplaced(ChangeEvent2 e) {
    }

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
        Document4 source = (Document4) e.get(names[1]);
        Content entry = (Content) e.get(names[3]);
        if (entry == null) return;
        // Passes the content itself to addChild, whereas loadEntries first wraps each entry in a
        // new TreeNode11.
        root.addChild(entry);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[2],this);
            data.put(names[1], source);
            // Listeners get the value stored under names[4], copied as is, not the entry that was
            // just added under names[3].
            data.put(names[4],e.get(names[4]));
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.entryAdded(data);
            }
        }
    }

    @Override
    public void onEventN(ChangeEvent2 e) {
        // The tree is not changed; the event is only relayed as entryUpdated, with its payload
        // copied unchanged.
        Document4 source = (Document4) e.get(names[1]);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[2],this);
            data.put(names[1], source);
            data.put(names[4],e.get(names[4]));
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.entryUpdated(data);
            }
        }
    }

    @Override
    public void onEventO(ChangeEvent2 e) {
        Document4 source = (Document4) e.get(names[1]);
        // The same key names the node to remove and the payload forwarded to entryRemoved.
        Content entry = (Content) e.get(names[4]);
        if (entry == null) return;
        root.removeNode(entry);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[2],this);
            data.put(names[1], source);
            data.put(names[4],e.get(names[4]));
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.entryRemoved(data);
            }
        }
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

    @Override
    public void onNodeAdded(ChangeEvent2 e) {
    }

    @Override
    public void onNodeChanged(ChangeEvent2 e) {
        // Relayed to listeners as listLoaded, although the tree itself is not rebuilt here.
        Document4 source = (Document4) e.get(names[1]);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[2],this);
            data.put(names[1], source);
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.listLoaded(data);
            }
        }
    }

    @Override
    public void onNodeRemoved(ChangeEvent2 e) {
        // Reads the source and stores this controller under different keys than the other handlers
        // use, but forwards the source under the usual key; listeners get entryMoved.
        Document4 source = (Document4) e.get(names[6]);
        //Build new event and propagate.
        TreeListener3[] listeners = getTreeListeners();
        if (listeners != null && listeners.length > 0) {
            EventData data = new EventData();
            data.put(names[5],this);
            data.put(names[1], source);
            //Notify listeners.
            for (TreeListener3 listener : listeners) {
                listener.entryMoved(data);
            }
        }
    }

    /**
     * Event key table filled by the static initializer; the handlers index it from 0 to 7.
     */
    private static final String[] names;

    // Decodes the packed string table: each chunk is xored with its part's key
    // and a repeating seven-value mask.
    static {
        // Eight slots, one per key the handlers use; count grows by one per decoded chunk.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        int key = 116;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // When packed text remains, the character after the chunk gives the next chunk's
            // length, and continue steps past it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the first part, the loop switches once to a second part with a new chunk
            // length and key, then stops when that part is used up.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 114;
        }
        names = decoded;
    }
}
