package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

// the tree of a project's cells as the document tree shows it: a root node (no cell of its own) over the cell store
public class DocumentModel {
    // the entries of a cell that the tree shows; GUESS: every entry there is
    public static final Predicate<BaseSolid> ENTRY_FILTER = entry -> entry != null;

    /**
     * Static, so one marker is shared by every model. It is null until note is first called, and
     * each note replaces the last.
     */
    private static Object marker;

    private final CellHolder source;
    /**
     * Copy-on-write lets a listener add listeners during handleEvent; one added mid-dispatch is
     * first called on the next event. Adding the same listener twice calls it twice.
     */
    private final List<BiConsumer<TreeNode<?>, ScaleSettings>> listeners = new CopyOnWriteArrayList<>();
    private TreeNode<?> root;
    private boolean editable;

    public DocumentModel(CellHolder source) {
        this.source = source;
        this.root = new TreeNode<>(this, null);
    }

    public static Object getMarker() {
        return marker;
    }

    public static void note(String text) {
        marker = text;
    }

    public CellHolder getSource() {
        return source;
    }

    public TreeNode<?> getRoot() {
        return root;
    }

    public void setRoot(TreeNode<?> root) {
        this.root = root;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // the node of that id under the root, the root itself for its own id
    public TreeNode<?> findNode(long id) {
        if (root == null)
            return null;
        // The root's own id is matched before any search.
        return root.getId() == id ? root : root.findById(id);
    }

    // the solid kept in the folder of the cell store, as CellHolder.addItem
    public void add(BaseSolid solid, DirNode dir, OptionSet options, boolean addOption, int index, Object context) {
        source.addItem(solid, dir, options, addOption, index, context);
    }

    // the document of the store's root folder; made (for the running application) when asked to and none is there
    public Document3 getDocument(boolean create) {
        DirNode root = source.getRoot();
        // Without create and without a document this gives null. The store's root folder must
        // exist.
        if (root.getDocument() == null && create)
            root.setDocument(new Document3(AppContext3.getInstance()));
        return root.getDocument();
    }

    // the listeners of the bus get the kind of change and what changed (the item where one is given, else the source)
    public void fireChange(ChangeType type, Object changeSource, boolean undoable, Object item) {
        // This posts only to the shared bus: the undoable flag is not passed on, and the model's
        // own listeners are reached only through handleEvent.
        EventBus.getInstance().post(type, item != null ? item : changeSource);
    }

    public void addListener(BiConsumer<TreeNode<?>, ScaleSettings> listener) {
        listeners.add(listener);
    }

    // an event that reached its node: handed to the listeners of the model
    public void handleEvent(TreeNode<?> node, ScaleSettings settings) {
        for (BiConsumer<TreeNode<?>, ScaleSettings> listener : listeners)
            listener.accept(node, settings);
    }
}
