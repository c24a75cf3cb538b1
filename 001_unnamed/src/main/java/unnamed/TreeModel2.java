/*
 * Keeps a tree of TreeNode5 nodes over accounts and turns incoming ChangeEvent2 notifications into
 * TreeListener4 callbacks. Load and replace events rebuild the whole tree through setItems. Add
 * and remove events edit the root's children. Change, select and reload events only notify. Each
 * notifying handler builds an EventInfo that carries this model and the event's document under
 * label keys, then walks the listener array. The static cache array is set when Settings3 has a
 * current value, is shared with TreeNode5, and decides how their loops start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModel2 implements EventSource2 {
    private ConfigStore tracker = new ConfigStore();
    /**
     * Swing listener list holding only TreeListener4 entries; getListeners copies them into a
     * fresh array on each call.
     */
    private final EventListenerList listeners = new EventListenerList();
    /**
     * Replaced wholesale by setItems; its own data stays null, and accounts hang below it.
     */
    protected TreeNode5 root = null;
    protected AppContext3 owner;
    protected Document4 context = null;
    /**
     * Static, so it is shared by all models and by TreeNode5; only whether it is null is read, and
     * that switches the iteration loops between two starting states.
     */
    private static int[] cache;
    /**
     * Eight strings built in the static initializer, used as keys for ChangeEvent2.get and
     * EventInfo.put.
     */
    private static final String[] labels;

    static {
        // decodes two packed label strings; each chunk is prefixed by its length
        String[] result = new String[8];
        int count = 0;
        // Starts with no cache; a constructor sets one later if Settings3 has a current value.
        setCache(null);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int seed = 126;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                // Each character is XORed with the current seed combined with a mask picked by its
                // index modulo 7; the second source uses a different seed.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0015';
                position = -1;
                seed = 37;
            } else {
                break;
            }
        }
        labels = result;
    }

    public ConfigStore getTracker() {
        return this.tracker;
    }

    public AppContext3 getOwner() {
        return this.owner;
    }

    public Document4 getContext() {
        return this.context;
    }

    public TreeModel2(Document4 context, AppContext3 owner, List<Account> list) {
        this.context = context;
        this.owner = owner;
        // The initial tree is built before the cache check below, so this first setItems runs with
        // whatever cache state earlier models left in the static field.
        setItems(list);
        if (Settings3.getCurrent() != null) {
            // The cache is static, so setting it here changes the loop behaviour of every model
            // and node.
            setCache(new int[4]);
        }
    }

    /**
     * Adds the listener unless the same instance is already registered, compared with ==, so
     * repeated calls leave one entry. The flag alternates between a bound check and comparing one
     * entry; with the cache set, the first entry is compared before any bound check.
     */
    public void addListener(TreeListener4 treeListener4) {
        TreeListener4[] listeners = this.listeners.getListeners(TreeListener4.class);
        int i = 0;
        int i2 = 1;
        if (getCache() != null) {
            i2 = 0;
        }
        while (true) {
            if (i2 != 0) {
                if (i >= listeners.length) {
                    this.listeners.add(TreeListener4.class, treeListener4);
                    return;
                }
                i2 = 0;
            } else {
                if (listeners[i] == treeListener4) {
                    return;
                }
                i++;
                i2 = 1;
            }
        }
    }

    /**
     * Removes one registration of the listener; EventListenerList ignores listeners it does not
     * hold.
     */
    public void removeListener(TreeListener4 treeListener4) {
        this.listeners.remove(TreeListener4.class, treeListener4);
    }

    public TreeListener4[] getListeners() {
        return this.listeners.getListeners(TreeListener4.class);
    }

    /**
     * Builds a DataSource from the root and all its descendants; passing true makes the root call
     * finish once the whole tree has been added.
     */
    public DataSource snapshot() {
        return this.root.buildTree(true);
    }

    /**
     * Discards the previous tree and makes each account a direct child of a fresh root with null
     * data, in list order, so the result is one level deep. For accounts a and b the root gets two
     * leaf children holding a and b; a null list leaves a root with no children.
     */
    public void setItems(List<Account> list) {
        this.root = new TreeNode5(this);
        this.root.setData(null);
        if (list != null) {
            int i = 1;
            if (getCache() != null) {
                i = 0;
            }
            Iterator<Account> it = list.iterator();
            while (true) {
                if (i != 0) {
                    if (!it.hasNext()) {
                        return;
                    } else {
                        i = 0;
                    }
                } else {
                    Account next = it.next();
                    TreeNode5 node = new TreeNode5(this);
                    node.setData(next);
                    this.root.addChildNode(node);
                    i = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onItemsLoaded(ChangeEvent2 changeEvent2) {
        // The document passes through unchanged; it is read with labels[2] and written back under
        // labels[2].
        Document4 document4 = (Document4) changeEvent2.get(labels[2]);
        ArrayList items = (ArrayList) changeEvent2.get(labels[0]);
        // A missing list keeps the current tree and sends no notification.
        if (items == null) {
            return;
        }
        setItems(items);
        // Listeners are told of a full structure reload rather than of single additions, since
        // setItems rebuilt the root.
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[5], this);
            eventInfo.put(labels[2], document4);
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            // Alternates between a bound check and one structureReloaded call; with the cache
            // unset, each listener is called once in registration order.
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].structureReloaded(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onEventC(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventD(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onNodesReloaded(ChangeEvent2 changeEvent2) {
        // Only notifies; the tree is left as it is.
        Document4 document4 = (Document4) changeEvent2.get(labels[2]);
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[5], this);
            eventInfo.put(labels[2], document4);
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].structureReloaded(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onNodeSelected(ChangeEvent2 changeEvent2) {
        // Unlike the other handlers, the document is read from labels[3] and the model is stored
        // under labels[1], while the document is still written under labels[2].
        Document4 document4 = (Document4) changeEvent2.get(labels[3]);
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[1], this);
            eventInfo.put(labels[2], document4);
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].nodeSelected(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onItemsReplaced(ChangeEvent2 changeEvent2) {
        Document4 document4 = (Document4) changeEvent2.get(labels[2]);
        // Same flow as onItemsLoaded, but the replacement list is read from labels[7].
        ArrayList items = (ArrayList) changeEvent2.get(labels[7]);
        if (items == null) {
            return;
        }
        setItems(items);
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[5], this);
            eventInfo.put(labels[2], document4);
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].structureReloaded(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onEventI(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventJ(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventL(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventF(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventG(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventH(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventM(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventN(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventO(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventK(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventE(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventP(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventQ(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onEventR(ChangeEvent2 changeEvent2) {
    }

    @Override // unnamed.EventSource2
    public void onNodeAdded(ChangeEvent2 changeEvent2) {
        Document4 document4 = (Document4) changeEvent2.get(labels[2]);
        // The added account comes from labels[6], while listeners receive whatever the event holds
        // under labels[4], copied through unchanged.
        Account account = (Account) changeEvent2.get(labels[6]);
        if (account == null) {
            return;
        }
        // The account becomes a new direct child of the root, appended after the existing
        // children.
        this.root.addChild(account);
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[5], this);
            eventInfo.put(labels[2], document4);
            eventInfo.put(labels[4], changeEvent2.get(labels[4]));
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].nodeAdded(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onNodeChanged(ChangeEvent2 changeEvent2) {
        Document4 document4 = (Document4) changeEvent2.get(labels[2]);
        // No tree change; listeners get the model, the document and the labels[4] entry.
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[5], this);
            eventInfo.put(labels[2], document4);
            eventInfo.put(labels[4], changeEvent2.get(labels[4]));
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].nodeChanged(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    @Override // unnamed.EventSource2
    public void onNodeRemoved(ChangeEvent2 changeEvent2) {
        Document4 document4 = (Document4) changeEvent2.get(labels[2]);
        // The same labels[4] entry names the account to remove and is passed on to listeners.
        Account account = (Account) changeEvent2.get(labels[4]);
        if (account == null) {
            return;
        }
        // Removes the root child that holds the account, or whose subtree holds it, as chosen by
        // TreeNode5.findNode; listeners are notified even when nothing matched.
        this.root.removeNode(account);
        if (getListeners() != null && getListeners().length > 0) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.put(labels[5], this);
            eventInfo.put(labels[2], document4);
            eventInfo.put(labels[4], changeEvent2.get(labels[4]));
            TreeListener4[] listeners = getListeners();
            int length = listeners.length;
            int i = 0;
            int i2 = 1;
            if (getCache() != null) {
                i2 = 0;
            }
            while (true) {
                if (i2 != 0) {
                    if (i >= length) {
                        return;
                    } else {
                        i2 = 0;
                    }
                } else {
                    listeners[i].nodeRemoved(eventInfo);
                    i++;
                    i2 = 1;
                }
            }
        }
    }

    /**
     * Static setter; a non-null array makes the loops of every model and node start on the element
     * step.
     */
    public static void setCache(int[] iArr) {
        cache = iArr;
    }

    public static int[] getCache() {
        return cache;
    }
}
