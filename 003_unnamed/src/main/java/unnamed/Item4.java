package unnamed;

import geom.DataBundle;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Path;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.util.Pair;

public class Item4 extends DocumentNode {
	private final List<Item4> children = new ArrayList<>();
	private Item4 parent;
	private String name;
	private Color color;
	private DocumentBinding binding;
	private long id;
	// what the item was made for (the bus, source or parent it belongs to), if any
	private final Object owner;
	private final List<TimeRange> timeRanges = new ArrayList<>();
	// what is kept beside the item while it is written (its content, work folder and output name)
	private ItemWrapper wrapper;
	// told of the loading steps while a debugging loader reads the item
	private Consumer<CallbackEvent> callback;
	// the pair the item is set to, picked in a PairSelectionDialog
	private Pair<?, ?> currentPair;
	private Date created;
	private Date modified;
	private int status;
	// how a shot is played: along the camera sequence or from the camera's own point of view
	private ShotType type;
	// the share state of the item's document as the workflow last judged it, and whether it has judged it yet
	private ResultCode resultCode;
	private boolean processed;
	// the values set under property keys: the lock and share states the item's menu toggles, among them
	private final Map<PropertyKey, Object> properties = new HashMap<>();
	// the texts kept under the item's keys (where it was exported to, with which extension, ...)
	private final Map<Keys, String> values = new EnumMap<>(Keys.class);
	// the notes and project the item was last exported with
	private String exportNotes;
	private String exportProject;
	// a shot's camera sequence name, start time, camera transform and keyframes
	private String sequenceName;
	private long startTime;
	private DataBundle transform;
	private final List<Item5> keyframes = new ArrayList<>();
	// the kind of item it was made as (NodeFactory.create), and its named attributes
	private ItemKind2 kind;
	private final AttributeMap attributes = new AttributeMap();
	// whether the item is shown in the 3D view, the point-of-view view and the top view
	private boolean visibleIn3D = true;
	private boolean visibleInPov = true;
	private boolean visibleInTopView = true;

	public Item4() {
		this(null);
	}

	public Item4(Object owner) {
		this.owner = owner;
	}

	// a shot: its id, name, camera sequence name, start time (GUESS of the fourth value) and camera transform
	public Item4(long id, String name, String sequenceName, long startTime, DataBundle transform) {
		this(null);
		this.id = id;
		this.name = name;
		this.sequenceName = sequenceName;
		this.startTime = startTime;
		this.transform = transform;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public DataBundle getTransform() {
		return transform;
	}

	public void setTransform(DataBundle transform) {
		this.transform = transform;
	}

	public List<Item5> getKeyframes() {
		// A read-only view: callers cannot add to it, but it still shows keyframes added later
		// through setKeyframes.
		return Collections.unmodifiableList(keyframes);
	}

	// the keyframes given join the shot's keyframes
	public void setKeyframes(List<Item5> added) {
		// Nothing is removed here. A keyframe already held (by equals) is skipped, and an empty
		// list leaves the shot unchanged.
		for (Item5 keyframe : added) {
			if (!keyframes.contains(keyframe)) {
				keyframes.add(keyframe);
			}
		}
	}

	public void removeKeyframe(String name) {
		// The name must not be null. Keyframes whose own name is null are never removed.
		keyframes.removeIf(keyframe -> name.equals(keyframe.getName()));
	}

	// a null value clears the key
	public void setProperty(PropertyKey key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	// what describes the item: the kind it was made as; null for an item made otherwise
	public ItemKind2 getDescriptor() {
		return kind;
	}

	public void setKind(ItemKind2 kind) {
		this.kind = kind;
	}

	// the file of the document the item is bound to; null for an unbound item
	public Path getPath() {
		return binding == null ? null : binding.getPath();
	}

	// the item's export settings: the item itself (GUESS: an item keeps no settings object of its own)
	public Item4 getSettings() {
		return this;
	}

	// where the files made from the item go: the folder of its file, else the context's data folder (GUESS)
	public String getOutputDirectory() {
		Path path = getPath();
		// A path without a parent folder, such as a bare file name, falls back to the context's
		// data folder, just as an unbound item does.
		return path != null && path.getParent() != null ? path.getParent().toString() : getContext().getDataDirectory();
	}

	// the points of the item's shapes written to the writer, as each shape scatters them
	public void writeTo(PointWriter writer, ProgressPanel progress, double scale) {
		// The loop walks a copy, so a shape may add or remove leaves while it scatters its points.
		for (Item3 leaf : new ArrayList<>(leaves)) {
			if (leaf instanceof ShapeBase3 shape) {
				shape.scatterPoints(writer, progress, scale);
			}
		}
	}

	// a change of where the item is shown (the flag tells whether to report it: nothing listens on an item yet)
	public void setVisibleIn3D(boolean visible, boolean notify) {
		visibleIn3D = visible;
	}

	public void setVisible(boolean visible) {
		visibleIn3D = visible;
		visibleInPov = visible;
		visibleInTopView = visible;
	}

	// shown in no view
	public boolean isHidden() {
		return !visibleIn3D && !visibleInPov && !visibleInTopView;
	}

	// the value is kept (as Item3's setValue, it is always taken)
	public boolean setValue(PropertyKey key, Object value, boolean notify) {
		// A null value clears the key here as well, and the call still answers true.
		setProperty(key, value);
		return true;
	}

	public boolean isEditable() {
		return !isReadOnly();
	}

	// how a property of the item may be used: read only while the item is (as ContainerNode's attributes)
	public ItemState getAccess(PropertyKey key, Object value) {
		return isReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED;
	}

	public void setVisibleInPov(boolean visible, boolean notify) {
		visibleInPov = visible;
	}

	public void setVisibleInTopView(boolean visible, boolean notify) {
		visibleInTopView = visible;
	}

	public AttributeMap getAttributes() {
		return attributes;
	}

	// an attribute set by name (GUESS: the flag tells whether the change is to be reported; nothing listens yet)
	public void setProperty(String key, Object value, boolean notify) {
		attributes.put(key, value);
	}

	public String getValue(Keys key) {
		return values.get(key);
	}

	// the item's change history: the item itself, whose editor posts the changes made under it (GUESS, as 001
	// BundleBase.getEditor); the editor is made on first use
	private EventDispatcher editor;

	public Item4 getHistory() {
		return this;
	}

	public EventDispatcher getEditor() {
		if (editor == null) {
			editor = new EventDispatcher(false, null);
		}
		return editor;
	}

	// the item's component of that kind (its share button), kept among its attributes under the kind's name (GUESS, as the
	// twin 001 ShareActionHandler reads the share button by its key's name)
	public Object getComponent(ComponentType type) {
		return attributes.get(type.name());
	}

	// the outcome of an export of the item's document: the result, the file and its extension, the notes and project
	public void setExportResult(ResultCode code, String file, String ext, String notes, String project) {
		resultCode = code;
		values.put(Keys.EXPORT_PATH, file);
		values.put(Keys.SUFFIX, ext);
		exportNotes = notes;
		exportProject = project;
	}

	// the item below the root (or the root) that was exported to the file; null when none was
	public static Item4 resolve(Item4 root, Path file) {
		if (root == null || file == null) {
			return null;
		}
		// A one-element array lets the lambda hand back its match, because a captured local must
		// be effectively final.
		Item4[] found = new Item4[1];
		String path = file.toString();
		root.forEachItem(item -> {
			// Only the first match in depth-first order is kept. Later items with the same export
			// path are passed over.
			if (found[0] == null && path.equals(item.getValue(Keys.EXPORT_PATH))) {
				found[0] = item;
			}
		});
		// The root is tried last, so a descendant exported to the same file wins over the root.
		if (found[0] == null && path.equals(root.getValue(Keys.EXPORT_PATH))) {
			found[0] = root;
		}
		return found[0];
	}

	public boolean isLocked() {
		// A missing value, or one that is not Boolean.TRUE, counts as unlocked.
		return Boolean.TRUE.equals(properties.get(PropagateKind.LOCK));
	}

	// the name the item is shared under (its SHARE value), "" while it is not shared (as 001's twin AudioContent.getShareName)
	public String getRef() {
		Object share = properties.get(PropagateKind.SHARE);
		// Any non-null SHARE value counts as a share name. A value whose text is empty still reads
		// as not shared.
		return share == null ? "" : share.toString();
	}

	// shared once it has a share name (GUESS: Item4 keeps no separate shared flag, as AudioContent does)
	public boolean isShared() {
		return !getRef().isEmpty();
	}

	// a locked item is not edited (GUESS: no other read-only state is kept)
	public boolean isReadOnly() {
		return isLocked();
	}

	public Object getOwner() {
		return owner;
	}

	public void addTimeRange(TimeRange range) {
		if (!timeRanges.contains(range)) {
			timeRanges.add(range);
		}
	}

	public void clearTimeRanges() {
		timeRanges.clear();
	}

	// the item's first time range; null while it has none
	public TimeRange getRange() {
		return timeRanges.isEmpty() ? null : timeRanges.get(0);
	}

	// a node right under the root of its tree: its parent has no parent
	public static boolean isTopLevel(AbstractFileNode node) {
		AbstractFileNode parent = node.getParent();
		// The root itself (no parent) is not top level, and neither is anything deeper than one
		// level below it.
		return parent != null && parent.getParent() == null;
	}

	public Item4 getParent() {
		return parent;
	}

	public List<Item4> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public void addChild(Item4 child) {
		// The child is taken from its old parent first, so it sits in only one children list.
		// Re-adding it to the same parent moves it to the end.
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
		// Listeners are told only once getNotifier has made the notifier. Children added before
		// that are not reported.
		if (notifier != null) {
			notifier.childAdded(child);
		}
	}

	private ChildEventNotifier notifier;

	// tells its listeners of the item's children, made on first use
	public ChildEventNotifier getNotifier() {
		if (notifier == null) {
			// The supplier hands over the live list, so the notifier always sees the current
			// children.
			notifier = new ChildEventNotifier(() -> children);
		}
		return notifier;
	}

	// the item leaves the tree it hangs in (GUESS: MainWindow7 keeps only the binding of the item it made)
	public void release() {
		// Only this item's link upward is cut. Its own children stay attached to it.
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	@Override
	public AppContext4 getCamera() {
		return getContext();
	}

	// the application context the item is shown in (GUESS: items keep no context of their own)
	public AppContext4 getContext() {
		return AppContext4.getInstance();
	}

	// the scene items filed under the item (its leaves); the tree that files an item under a group adds it here
	private final List<Item3> leaves = new ArrayList<>();

	public List<Item3> getLeaves() {
		return leaves;
	}

	public void forEachLeaf(Consumer<Item3> action) {
		// The action runs over a copy, so it may change the leaves as it goes.
		new ArrayList<>(leaves).forEach(action);
	}

	public void addLeaf(Item3 leaf) {
		if (!leaves.contains(leaf)) {
			leaves.add(leaf);
		}
	}

	// the box around its leaves and its children's bounds
	public Transform getBounds() {
		// Leaves are added first, then each child's bounds, at every depth. An item with neither
		// answers a fresh Transform.
		Transform box = new Transform();
		for (Item3 leaf : leaves) {
			box.add(leaf.getTransform());
		}
		for (Item4 child : children) {
			box.add(child.getBounds());
		}
		return box;
	}

	// the store the item is kept in: its binding's (none while it is unbound)
	public ItemStore getDataStore() {
		return binding != null ? binding.getSession() : null;
	}

	// set while the item's entries are being brought up to date
	private boolean updating;

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public int childCount() {
		return children.size();
	}

	// the item's own children, not theirs
	public void forEachChild(Consumer<Item4> action) {
		// The loop walks a copy, so the action may add or remove children. Children added during
		// the walk are not visited.
		for (Item4 child : new ArrayList<>(children)) {
			action.accept(child);
		}
	}

	// the number of items under this one, at every depth
	public int getItemCount() {
		int[] count = new int[1];
		// Every descendant is counted but not the item itself. A leaf item answers 0, and a child
		// with two children of its own gives 3.
		forEachItem(child -> count[0]++);
		return count[0];
	}

	// set while the item holds changes not yet saved
	private boolean dirty;

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// the code of the item's kind as the import records keep it (ImportKind's of the same name; NULL's without one)
	public int getKind() {
		// The match is by enum constant name. A null kind, or one with no same-named ImportKind,
		// gives NULL's code.
		for (ImportKind importKind : ImportKind.values()) {
			if (kind != null && importKind.name().equals(kind.name())) {
				return importKind.getCode();
			}
		}
		return ImportKind.NULL.getCode();
	}

	// the number of the item's children of that kind
	public int count(ItemKind2 childKind) {
		int count = 0;
		for (Item4 child : children) {
			// Enum constants are compared by identity. A null childKind counts the children made
			// without a kind.
			if (child.kind == childKind) {
				count++;
			}
		}
		return count;
	}

	public boolean isGroup() {
		return !children.isEmpty();
	}

	// a shown item that is not locked can be selected (as Item2's)
	public boolean isSelectable() {
		return !isHidden() && !isLocked();
	}

	// a change of the item, posted on the bus with the item (as Item3's); the listeners heard decide what the scope reaches
	public void notifyChange(ChangeType type, boolean undoable, ChangeScope scope) {
		EventBus.getInstance().post(type, this);
	}

	// an attribute the loaded item leaves empty is taken from its parent
	public void prepare() {
		// A root item has nothing to inherit.
		if (parent == null) {
			return;
		}
		parent.getAttributes().forEach((key, value) -> {
			// Only attributes that are absent or null are filled, and only from the direct parent.
			// A parent must be prepared before its children, or values it inherits itself are not
			// passed on.
			if (attributes.get(key) == null) {
				attributes.put(key, value);
			}
		});
	}

	// loading is over: what was read is no change to be saved
	public void finish() {
		setDirty(false);
	}

	// whether the item is the one picked in the dialogs; the flag tells whether to report it (nothing listens on an item yet)
	private boolean selected;

	public void setSelectionState(boolean selected, boolean notify) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	// the item was moved or given new values: it is marked changed so its views draw it again (as Item5)
	public void refresh() {
		setDirty(true);
	}

	// an item is loaded once it is bound to its document (GUESS)
	public boolean isLoaded() {
		return binding != null;
	}

	// in use: loaded (as isLoaded)
	public boolean isActive() {
		return isLoaded();
	}

	// the item's transform as a matrix, identity while it has none
	public DataBundle getMatrix() {
		// A new bundle is made on each call. With no transform the answer is the identity.
		DataBundle matrix = new DataBundle();
		if (transform != null) {
			matrix.set(transform);
		} else {
			matrix.setIdentity();
		}
		return matrix;
	}

	// where the item is drawn: in the 3D views, or on the map (the top view, GUESS)
	public boolean isDrawnIn3D() {
		return visibleIn3D;
	}

	public boolean isDrawnInMap() {
		return visibleInTopView;
	}

	public boolean isDrawnIn(ComponentHost<?> view) {
		// Every view other than a View3D uses the top-view flag. The point-of-view flag is not
		// consulted here.
		return view instanceof View3D ? visibleIn3D : visibleInTopView;
	}

	public Item4 childAt(int index) {
		return children.get(index);
	}

	public ItemWrapper getWrapper() {
		return wrapper;
	}

	// the factory that made the item (its owner), which also syncs the item's documents into the project (GUESS, as the
	// twin 002 Document3 answers its holder and its change tracker from its node)
	public NodeFactory getNodeFactory() {
		return owner instanceof NodeFactory factory ? factory : null;
	}

	public NodeFactory getSyncer() {
		return getNodeFactory();
	}

	// a new item for the file, filed under the group: named by the file and bound to it (as the twin 002 Document3.create)
	public static Item4 create(Item4 group, Path path) {
		// String.valueOf turns a path with no file name into the text "null" rather than failing.
		// The creation date is the time of the call.
		DocumentBinding binding = DocumentBinding.create(EventBus.current(), String.valueOf(path.getFileName()), group.getBinding(),
				false, true, new Date());
		group.addChild(binding.getItem());
		return binding.getItem();
	}

	// the items at the item's root level: those right under it (GUESS)
	public List<Item4> getRoot() {
		return getChildren();
	}

	// the item's written model: what is kept beside it (GUESS)
	public ItemWrapper getModel() {
		return wrapper;
	}

	public void setWrapper(ItemWrapper wrapper) {
		this.wrapper = wrapper;
	}

	// the item's position among its parent's children
	public int getOrder() {
		// A root item answers 0, the same as a first child.
		return parent == null ? 0 : parent.children.indexOf(this);
	}

	public void forEachItem(Consumer<Item4> action) {
		// The walk is pre-order and depth-first over a copy of each children list. Each child is
		// visited before its own children.
		for (Item4 child : new ArrayList<>(children)) {
			action.accept(child);
			child.forEachItem(action);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName(String name, boolean notify) {
		setName(name);
	}

	public String getLabel() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public long getId() {
		return id;
	}

	// the key the item is known by: its id (GUESS)
	public String getKey() {
		return String.valueOf(getId());
	}

	// an item filed in the recycle bin is archived (GUESS: the bin is the only archive Item4 knows)
	public boolean isArchived() {
		return kind == ItemKind2.RecycleBin;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setCallback(Consumer<CallbackEvent> callback) {
		this.callback = callback;
	}

	public Pair<?, ?> getCurrentPair() {
		return currentPair;
	}

	public void setCurrentPair(Pair<?, ?> pair) {
		this.currentPair = pair;
	}

	// the pairs the item may take: one for each of its attributes, its name and value (as the twin 002 Document3.getPairs)
	public List<Pair<String, String>> getPossiblePairs() {
		List<Pair<String, String>> pairs = new ArrayList<>();
		attributes.forEach((key, value) -> pairs.add(new Pair<>(String.valueOf(key), String.valueOf(value))));
		return pairs;
	}

	// how far the item's work has come, in percent: all of it once processed, none before (GUESS: no finer progress is kept)
	public int getProgress() {
		// Only 0 or 100 is ever answered.
		return processed ? 100 : 0;
	}

	public DocumentBinding getBinding() {
		return binding;
	}

	public void setBinding(DocumentBinding binding) {
		this.binding = binding;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
	}

	public void setResultCode(ResultCode resultCode, boolean notify) {
		this.resultCode = resultCode;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	// done once processed (setProcessed); GUESS: complete means the same
	public boolean isDone() {
		return processed;
	}

	public boolean isComplete() {
		return processed;
	}

	// GUESS: the item that contains this one is its parent
	public Item4 getContainer() {
		return parent;
	}

	public Date getModifiedDate() {
		return modified;
	}

	public ShotType getType() {
		return type;
	}

	public void setType(ShotType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
