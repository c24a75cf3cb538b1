/*
 * Keeps a two-level tree of Track models under a root node with no model, and turns incoming item
 * events into calls on registered TreeChangeListener instances. The constructor builds the tree
 * once from a model list. onItemUpdated rebuilds it, onItemCollapsed adds a model under the root
 * and onItemRenamed removes one; the other handlers only notify. Each notifying handler puts this
 * manager, the event's Session and sometimes one event value into a fresh EventArgs, keyed by
 * entries of the strings table, then calls one listener method on every registered listener. The
 * static initializer fills that table before any instance exists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModelManager implements ItemEventListener {
    private Settings3 contextHolder = new Settings3();
    
    public Settings3 getContextHolder() {
        return contextHolder;
    }
    
    /**
     * Holds listeners under the TreeChangeListener class key; addListener keeps it free of
     * duplicate instances.
     */
    private final EventListenerList listeners = new EventListenerList();

    /** Root node */
    protected TreeNode13 root = null;
    protected AppContext4 owner;

    public AppContext4 getOwner() {
        return owner;
    }

    protected Session context = null;
    
    public Session getContext() {
        return context;
    }
    
    /**
     * Builds the tree immediately, so root is non-null after construction; a null models list
     * yields a root with no children.
     */
    public TreeModelManager(final Session context, final AppContext4 owner, final List<Track> models) {
        this.context = context;
        this.owner = owner;
        buildTree(models);
    }

    /** Listeners */
    public void addListener(final TreeChangeListener listener) {
        // Registration is by identity. Adding the same listener object twice leaves one entry, so
        // it is notified once per event, whereas EventListenerList.add alone would store it twice.
        final TreeChangeListener[] listenerArray = listeners.getListeners(TreeChangeListener.class);
        for (int i = 0; i < listenerArray.length; i++) {
            if (listenerArray[i] == listener) {
                return;
            }
        }
        listeners.add(TreeChangeListener.class, listener);
    }

    /**
     * Removes one entry for the listener; since addListener never stores duplicates, a single call
     * is enough to stop its notifications.
     */
    public void removeListener(final TreeChangeListener listener) {
        listeners.remove(TreeChangeListener.class, listener);
    }

    public TreeChangeListener[] getListeners() {
        return listeners.getListeners(TreeChangeListener.class);
    }

    /** Create copy of tree */
    public TreeNode3 createSnapshot() {
        // The snapshot root is a new TreeNode3 whose data is a DataSourceTransferable built with
        // null; the live root copies its content into it through populate, so the returned node is
        // a different object from root.
        final TreeNode3 locked = new TreeNode3();
        locked.setData(new DataSourceTransferable(null));
        if (root != null) {
            this.root.populate(locked);
        }
        return locked;
    }

    /** Load items */
    public void buildTree(final List<Track> models) {
        // Replaces the previous root entirely rather than merging, so nodes from an earlier call
        // are dropped; the root itself carries a null model.
        root = new TreeNode13(this);
        root.setModel((Track)null);
        // Each model becomes one direct child of the root, added in list order; a model listed
        // twice gets two nodes.
        if (models != null) {
            for (final Track model : models) {
                final TreeNode13 node = new TreeNode13(this);

                node.setModel(model);
                root.addChild(node);
            }
        }
    }


    @Override
     public void onItemCreated(final CalendarListener event) {
        // Unlike the other handlers, this one reads the session under strings[1] and stores this
        // manager under strings[9]; the tree is left unchanged and listeners get onChange.
        final Session context = (Session)event.get(strings[1]);
        // Args are built only when at least one listener is registered, so an event with no
        // listeners costs only the session lookup.
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[9], this);
            args.put(strings[8], context);

            for (final TreeChangeListener listener : getListeners()) {
                listener.onChange(args);
            }
        }
    }

    /** Item updated */
    @Override
     public void onItemUpdated(final CalendarListener event) {
        // The event supplies a whole new model list under strings[0], cast to ArrayList. A null
        // list gives an empty root. The tree is rebuilt before listeners hear onChange, so they
        // see the new nodes.
        final Session context = (Session)event.get(strings[8]);
        final ArrayList<Track> models = (ArrayList<Track>)event.get(strings[0]);
        this.buildTree(models);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);

            for (final TreeChangeListener listener : getListeners()) {
                listener.onChange(args);
            }
        }
    }

    /** Item deleted */
    @Override
     public void onItemDeleted(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            // Passes on the event value stored under strings[10] under key strings[5]; the tree
            // itself is not changed here.
            args.put(strings[5], event.get(strings[10]));
            for (final TreeChangeListener listener : getListeners()) {
                listener.onChange(args);
            }
        }
    }

    /** Item moved */
    @Override
    public void onItemMoved(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            // Copies the event value at strings[7] to strings[6]; no node is moved in this tree,
            // and listeners get onChange rather than onMove.
            args.put(strings[6], event.get(strings[7]));

            for (final TreeChangeListener listener : getListeners()) {
                listener.onChange(args);
            }
        }
    }

    @Override
     public void onItemCollapsed(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        final Track parentModel = (Track)event.get(strings[4]);

        // A null model under strings[4] ends the handler before the tree changes or anyone is
        // notified.
        if (parentModel == null) {
            return;
        }
        // The model is added under the root before listeners get onInsert, so a listener reading
        // the tree already sees it.
        root.addModelChild(parentModel);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            args.put(strings[4], event.get(strings[4]));

            for (final TreeChangeListener listener : getListeners()) {
                listener.onInsert(args);
            }
        }
    }

    @Override
     public void onItemLocked(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            // The event value at strings[4] goes under strings[3], and listeners get onDelete
            // although the tree is left as it is.
            args.put(strings[3], event.get(strings[4]));
            for (final TreeChangeListener listener : getListeners()) {
                listener.onDelete(args);
            }
        }
    }

    @Override
     public void onItemUnlocked(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        final Track parentModel = (Track)event.get(strings[4]);

        // Unlike the collapsed and renamed handlers, this one does not filter out a null model; it
        // is passed under strings[11] with onDelete.
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            args.put(strings[11], parentModel);
            for (final TreeChangeListener listener : getListeners()) {
                listener.onDelete(args);
            }
        }
    }

    /** Item renamed */
    @Override
     public void onItemRenamed(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        final Track model = (Track)event.get(strings[4]);

        if (model == null) {
            return;
        }
        // Removes the model's node from the root, then notifies with onMove and the same event
        // value under strings[4].
        root.removeNode(model);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            args.put(strings[4], event.get(strings[4]));
            for (final TreeChangeListener listener : getListeners()) {
                listener.onMove(args);
            }
        }
    }

    /** Item resumed */
    @Override
     public void onItemResumed(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);

            for (final TreeChangeListener listener : getListeners()) {
                listener.onChange(args);
            }
        }
    }

    /** Item reset */
    @Override
     public void onItemReset(final CalendarListener event) {
        final Session context = (Session)event.get(strings[8]);

        // The only handler that sends onRefresh; its args carry just the manager and the session.
        if (getListeners() != null && getListeners().length > 0) {
            final EventArgs args = new EventArgs();
            args.put(strings[2], this);
            args.put(strings[8], context);
            for (final TreeChangeListener listener : getListeners()) {
                listener.onRefresh(args);
            }
        }
    }
    
    /**
     * This and the following empty handlers satisfy ItemEventListener while leaving the tree and
     * listeners untouched.
     */
    @Override
     public void onItemSelected(final CalendarListener event) {
    }

    @Override
     public void onItemDeselected(final CalendarListener event) {
    }
    
    @Override
    public void onItemExpanded(final CalendarListener event) {
    }

    @Override
    public void onItemSaved(final CalendarListener event) {
    }

    @Override
    public void onItemLoaded(final CalendarListener event) {
    }

    @Override
    public void onItemClosed(final CalendarListener event) {
    }

    @Override
    public void onItemCopied(final CalendarListener event) {
    }

    @Override
    public void onItemOpened(final CalendarListener event) {
    }

    @Override
    public void onItemValidated(final CalendarListener event) {
    }

    @Override
    public void onItemInvalidated(final CalendarListener event) {
    }

    @Override
    public void onItemStarted(final CalendarListener event) {
    }

    @Override
    public void onItemStopped(final CalendarListener event) {
    }

    @Override
    public void onItemPaused(final CalendarListener event) {
    }
    
    /**
     * Twelve entries, filled once in the static initializer; handlers index them by position, so
     * changing the packed data or its order changes every key.
     */
    private static final String[] strings;
    
    static {
        final String[] decoded = new String[12];
        // The two sources fill one array back to back. The first call starts at slot 0 with a
        // first segment length of 9 ('\t') and seed 124. Its returned count is the slot where the
        // second call, with length 8 ('\b') and seed 118, continues.
        final int count = decodeStrings(decoded, 0, "", '\t', 124);
        decodeStrings(decoded, count, "", '\b', 118);
        strings = decoded;
    }
    
    // Each packed segment is preceded by its length; the first length is passed in.
    private static int decodeStrings(final String[] target, int count, final String packed,
                                     final int firstLength, final int seed) {
        // Each segment's characters are XORed with the seed and a position key from keyAt that
        // restarts at 0 for every segment. For example, position 9 uses keyAt(2) = 56, and with
        // seed 124 the mask is 124 ^ 56 = 68.
        int segmentLength = firstLength;
        int index = 0;
        while (true) {
            final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char)(chars[pos] ^ seed ^ keyAt(pos));
            }
            target[count++] = new String(chars).intern();
            index += segmentLength;
            // Stops once the index reaches the end of the packed string. Otherwise the next
            // character is read as the following segment's length. The returned count is the next
            // free slot in target.
            if (index >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(index);
            index++;
        }
    }

    private static int keyAt(final int pos) {
        // The key repeats every 7 positions, so pos 7 gives the same 28 as pos 0.
        switch (pos % 7) {
            case 0:
                return 28;
            case 1:
                return 92;
            case 2:
                return 56;
            case 3:
                return 43;
            case 4:
                return 86;
            case 5:
                return 67;
            default:
                return 105;
        }
    }
}
