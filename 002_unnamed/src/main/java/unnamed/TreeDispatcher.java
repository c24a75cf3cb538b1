/*
 * Keeps a one-level tree of folders for a project and turns incoming change notifications into
 * events for its registered SequenceListeners. The constructor and k build the tree from a folder
 * list, e and h edit it in place, and the other notification methods only forward. Every
 * forwarding method reads the project from the incoming event, builds a fresh EditEvent holding
 * this dispatcher, the project and sometimes one value copied from the incoming event, and passes
 * it to each listener. setTable joins a ReferenceTree to this flow by registering a listener that
 * forwards each kind of event to one of the table's animation methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Holds the folder tree of a project and forwards change notifications to the registered listeners.
 */
public class TreeDispatcher implements ChangeObserver {

    private PropertyFile state = new PropertyFile();

    public PropertyFile getState() {
        return state;
    }
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Replaced as a whole by each buildTree call, so it is not null once the constructor has run;
     * its children are one node per folder.
     */
    protected SequenceNode root = null;

    protected AppContext3 model;

    public AppContext3 getModel() {
        return model;
    }

    protected Project context = null;
    /**
     * Key strings used to read and fill event entries, filled once when the class loads; handlers
     * pick entries by index.
     */
    private static final String[] strings;

    static {
        // the keys are stored packed in two parts: every chunk is XORed with a position dependent key
        String[] packed = {"", ""};
        int[] seeds = {19, 123};
        int[] key = {13, 34, 41, 83, 11, 67, 107};
        String[] decoded = new String[12];
        int count = 0;
        // Each segment is read as runs: the first run has a fixed length, and every later run's
        // length is given by the character just before it; every character is XORed with the
        // segment's seed combined with key[k % 7].
        for (int segment = 0; segment < packed.length; segment++) {
            String data = packed[segment];
            int chunk = '\t';
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + chunk).toCharArray();
                int k = 0;
                do {
                    chars[k] = (char) (chars[k] ^ (seeds[segment] ^ key[k % 7]));
                    k++;
                } while (k < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunk;
                if (pos >= data.length()) {
                    break;
                }
                chunk = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

    public Project getContext() {
        return context;
    }

    /**
     * The tree is built as the last step, so callers get a dispatcher whose tree already reflects
     * data.
     */
    public TreeDispatcher(Project context, AppContext3 directory, List<Folder> data) {
        super();
        this.context = context;
        this.model = directory;
        buildTree(data);
    }

    /**
     * Adding the same listener object twice is ignored, because it is compared by identity against
     * those already registered, so it gets each event only once.
     */
    public void addListener(SequenceListener l) {
        for (SequenceListener listener : listenerList.getListeners(SequenceListener.class)) {
            if (listener == l) {
                return;
            }
        }
        listenerList.add(SequenceListener.class, l);
    }

    // the sequence table shows the tree: a rebuilt tree reloads it, any other change repaints it (its animation events)
    public void setTable(ReferenceTree table) {
        addListener(new SequenceListener() {
            @Override
            public void treeChanged(EditEvent e) {
                table.animationsReloaded(new AnimationEvent(TreeDispatcher.this));
            }

            @Override
            public void treeReloaded(EditEvent e) {
                table.animationsReloaded(new AnimationEvent(TreeDispatcher.this));
            }

            @Override
            public void sequenceChanged(EditEvent e) {
                table.animationUpdated(new AnimationEvent(TreeDispatcher.this));
            }

            @Override
            public void foldersChanged(EditEvent e) {
                table.animationsReloaded(new AnimationEvent(TreeDispatcher.this));
            }

            @Override
            public void foldersRemoved(EditEvent e) {
                table.animationRemoved(new AnimationEvent(TreeDispatcher.this));
            }

            @Override
            public void foldersUpdated(EditEvent e) {
                table.animationUpdated(new AnimationEvent(TreeDispatcher.this));
            }
        });
    }

    public void removeListener(SequenceListener l) {
        listenerList.remove(SequenceListener.class, l);
    }

    /**
     * EventListenerList returns a new array on each call, so listeners added or removed while a
     * handler is looping do not change the loop in progress.
     */
    public SequenceListener[] getListeners() {
        return listenerList.getListeners(SequenceListener.class);
    }

    /**
     * The copy has a NodeTransferable with null content as its root, and the current tree is
     * copied under it, so later changes to this tree do not move the snapshot's root object.
     */
    public TreeNode3 createSnapshot() {
        TreeNode3 clone = new TreeNode3();
        NodeTransferable contents = new NodeTransferable(null);
        clone.setContent(contents);

        if (root != null) {
            root.copyTo(clone);
        }

        return clone;
    }

    /**
     * The old tree is dropped, not merged. The new root has a null folder, and each folder becomes
     * a direct child in list order, so [A, B] gives root -> A, B. A null list leaves only the
     * root.
     */
    public void buildTree(List<Folder> parents) {

        root = new SequenceNode(this);

        root.setFolder((Folder) null);

        if (parents != null) {
            parents.stream().map((parent) -> {
                SequenceNode node = new SequenceNode(this);
                node.setFolder(parent);
                return node;
            }).forEach((node) -> {
                root.addChild(node);
            });
        }
    }

    @Override
    public void a(EventContext event) {

        // All forwarding methods build and send an event only when at least one listener is
        // registered; otherwise the call has no effect.
        Project project = (Project) event.get(strings[11]);

        if (getListeners() != null && getListeners().length > 0) {
            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);

            for (SequenceListener listener : getListeners()) {
                listener.treeChanged(argument);
            }
        }

    }

    @Override
    public void c(EventContext event) {

        Project project = (Project) event.get(strings[11]);

        if (getListeners() != null && getListeners().length > 0) {
            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);
            // Same as a, plus one value from the incoming event copied into the outgoing event
            // under a different key.
            argument.put(strings[8], event.get(strings[4]));

            for (SequenceListener listener : getListeners()) {
                listener.treeChanged(argument);
            }
        }

    }

    @Override
    public void d(EventContext event) {

        Project project = (Project) event.get(strings[11]);

        if (getListeners() != null && getListeners().length > 0) {
            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);
            // Like c, but copies a different entry of the incoming event, again under a new key.
            argument.put(strings[3], event.get(strings[5]));

            for (SequenceListener listener : getListeners()) {
                listener.treeChanged(argument);
            }
        }

    }

    /**
     * Removes a folder from the tree and notifies the listeners.
     *
     * @param event event data holding the project and the removed folder
     */
    @Override
    public void e(EventContext event) {
        Project project = (Project) event.get(strings[2]);
        Folder removed = (Folder) event.get(strings[9]);
        // Without a folder to remove the call ends here, so neither the tree nor the listeners see
        // anything.
        if (removed == null) {
            return;
        }
        // The tree is changed before listeners are told, so a listener reading the tree already
        // sees the folder gone.
        root.removeFolder(removed);

        if (getListeners() != null && getListeners().length > 0) {

            EditEvent argument = new EditEvent();
            argument.put(strings[0], this);
            argument.put(strings[11], project);
            argument.put(strings[7], event.get(strings[7]));

            for (SequenceListener listener : getListeners()) {
                listener.foldersRemoved(argument);
            }
        }

    }

    @Override
    public void f(EventContext event) {
        Project context = (Project) event.get(strings[11]);

        if (getListeners() != null && getListeners().length > 0) {

            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], context);
            // Forwards the incoming folder entry under the same key, as foldersChanged, without
            // touching the tree.
            argument.put(strings[7], event.get(strings[7]));

            for (SequenceListener listener : getListeners()) {
                listener.foldersChanged(argument);
            }
        }
    }

    @Override
    public void g(EventContext event) {

        Project project = (Project) event.get(strings[11]);

        final Folder folder = (Folder) event.get(strings[7]);

        if (getListeners() != null && getListeners().length > 0) {

            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);
            // Unlike f, the folder goes into the outgoing event under a different key from the one
            // it was read from.
            argument.put(strings[6], folder);

            for (SequenceListener listener : getListeners()) {
                listener.foldersChanged(argument);
            }
        }

    }

    /**
     * Updates a folder in the tree and notifies the listeners.
     *
     * @param sequenceEvent event data holding the project and the changed folder
     */
    @Override
    public void h(EventContext sequenceEvent) {
        Project project = (Project) sequenceEvent.get(strings[11]);

        Folder folder = (Folder) sequenceEvent.get(strings[7]);
        if (folder == null) {
            return;
        }

        // As in e, the tree is updated first and listeners are called afterwards; a missing folder
        // stops the call before both.
        root.updateFolder(folder);

        if (getListeners() != null && getListeners().length > 0) {

            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);
            argument.put(strings[7], sequenceEvent.get(strings[7]));

            for (SequenceListener listener : getListeners()) {
                listener.foldersUpdated(argument);
            }
        }

    }

    @Override
    public void i(EventContext event) {

        Project project = (Project) event.get(strings[11]);

        if (getListeners() != null && getListeners().length > 0) {
            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);

            for (SequenceListener listener : getListeners()) {
                listener.treeChanged(argument);
            }
        }

    }

    @Override
    public void j(EventContext event) {
        Project project = (Project) event.get(strings[11]);

        if (getListeners() != null && getListeners().length > 0) {

            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);

            for (SequenceListener listener : getListeners()) {
                // The only handler that sends treeReloaded; the tree itself is left as it is.
                listener.treeReloaded(argument);
            }
        }

    }

    /**
     * Rebuilds the tree from the folder list of the event and notifies the listeners.
     *
     * @param event event data holding the project and its folders
     */
    @Override
    public void k(EventContext event) {

        Project project = (Project) event.get(strings[11]);

        // A missing entry gives a null list, so buildTree leaves just an empty root and listeners
        // are still told the tree changed.
        final ArrayList<Folder> folders = (ArrayList<Folder>) event.get(strings[1]);
        buildTree(folders);

        if (getListeners() != null && getListeners().length > 0) {

            EditEvent argument = new EditEvent();
            argument.put(strings[10], this);
            argument.put(strings[11], project);

            for (SequenceListener listener : getListeners()) {
                listener.treeChanged(argument);
            }
        }

    }

    /**
     * This and the following empty handlers ignore their notifications: neither the tree nor the
     * listeners are affected.
     */
    @Override
    public void l(EventContext event) {
    }

    @Override
    public void m(EventContext event) {
    }

    @Override
    public void n(EventContext event) {
    }

    @Override
    public void o(EventContext event) {
    }

    @Override
    public void p(EventContext event) {
    }

    @Override
    public void q(EventContext event) {
    }

    @Override
    public void r(EventContext event) {
    }

    @Override
    public void s(EventContext event) {
    }

    @Override
    public void t(EventContext event) {
    }

    @Override
    public void u(EventContext event) {
    }

    @Override
    public void v(EventContext event) {
    }

    @Override
    public void w(EventContext event) {
    }

    @Override
    public void b(EventContext event) {
    }

}
