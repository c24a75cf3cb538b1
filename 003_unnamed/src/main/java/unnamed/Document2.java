package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix4d;

public interface Document2 extends MenuProvider2, ClickHandler {
	String getName();

	Path getPath();

	String getPathString();

	long getTimestamp();

	int getChildCount();

	Document2 getChild(int index);

	void setValue(Keys key, long value, boolean notify);

	void setValue(Keys key, String value, boolean notify);

	void markChanged(ChangeType type, boolean deep, Mode mode);

	// the value fields the document holds (the combo boxes of a task's values list them by name)
	List<ElementData> getFields();

	// the object's placement settings: the store kept for it, the one its editors restore, a copy to restore later,
	// and the key the project files them under
	SettingsStore getSettingsStore();

	SettingsStore getSettings();

	SettingsStore snapshot();

	String getSettingsKey();

	// where the object stands, and where it was made to stand
	geometry.Matrix4 getMatrix();

	geometry.Matrix4 getBaseTransform();

	// the object moved by the transform, under the settings (its editors' flags: apply, notify[, undoable])
	void applyTransform(geometry.Transform transform, SettingsStore settings, boolean apply, boolean notify, boolean undoable);

	void applyTransform(geometry.Transform transform, SettingsStore settings, boolean apply, boolean notify);

	void setTransform(geometry.Transform transform, SettingsStore settings, boolean apply, boolean notify);

	// the columns of the object's table
	List<ColumnDef> getColumns();

	// the entries the document holds (004's keyframe panel lists them by name)
	List getItems();

	// the placement as the route editors (004) hold it: the object's id, its state and property bags, its own and its
	// global placement, its body, and the transforms applied to it, to a dependent or to a child (apply, notify[, undoable])
	long getId();

	PropertyBag getStateMap();

	PropertyBag getPropertyBag();

	PropertyBag getProperties();

	geometry.Matrix2 getTransform();

	geometry.Matrix2 getGlobalTransform();

	Body getBody();

	geometry.Matrix2 applyTransform(geometry.DoubleMatrix4 transform, PropertyBag state, boolean apply, boolean notify, boolean undoable);

	geometry.Matrix2 applyDependentTransform(geometry.DoubleMatrix4 transform, PropertyBag state, boolean apply, boolean notify);

	void applyChildTransform(geometry.DoubleMatrix4 transform, PropertyBag state, boolean global, boolean notify);

	// the placement as the property editors (001) hold it: its view properties, origin and world placement, the children
	// listed, and the traced transform (apply, notify, undoable)
	PropertyMap getPropertyMap();

	org.jogamp.vecmath.Matrix4f getOriginTransform();

	void setTransform(org.jogamp.vecmath.Matrix4d transform, PropertyMap properties, boolean apply, boolean notify, boolean undoable);

	geometry2.Matrix getWorldTransform();

	List<ElementData> getChildren();

	void traceTransform(geometry2.Matrix4Buffer transform, PropertyMap properties, boolean apply, boolean notify, boolean undoable);

	default void trace(geometry2.Matrix4Buffer transform, PropertyMap properties, boolean apply, boolean notify, boolean undoable) {
		traceTransform(transform, properties, apply, notify, undoable);
	}

	// the camera the document's records are made with (RecordDialog)
	Camera getCamera();

	// the name it is listed under: its label
	default String getDisplayName() {
		return getLabel();
	}

	// the same as setValue and markChanged, as the twin callers name them
	default void setAttribute(Keys key, long value, boolean notify) {
		setValue(key, value, notify);
	}

	default void setAttribute(Keys key, Object value, boolean notify) {
		// String.valueOf turns a null value into the text "null".
		setValue(key, String.valueOf(value), notify);
	}

	default void setChangeType(ChangeType type, boolean deep, Mode mode) {
		markChanged(type, deep, mode);
	}

	default void forEachChild(Consumer<Document2> action) {
		// The child count is read on every pass, so children added by the action are visited as
		// well.
		for (int i = 0; i < getChildCount(); i++) {
			action.accept(getChild(i));
		}
	}

	// the document of that path in the tree under root (root itself included), or null
	static Document2 findByPath(Document2 root, Path path) {
		// The search is depth first with root first, and the first match wins. path must not be
		// null, since path.equals is called on it.
		if (root == null) {
			return null;
		}
		if (path.equals(root.getPath())) {
			return root;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			Document2 found = findByPath(root.getChild(i), path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	AttributeMap getAttributes();

	// a named property of the document, kept among its attributes
	default Object getProperty(String key) {
		return getAttributes().get(key);
	}

	default void setProperty(String key, Object value, boolean notify) {
		getAttributes().put(key, value);
	}

	// the document's title: its label
	default String getTitle() {
		return getLabel();
	}

	// a meta property imported for the document is kept among its attributes (added, or dropped when not isAdd)
	default void setMetaProperty(String key, Object value, boolean isAdd) {
		if (isAdd) {
			getAttributes().put(key, value);
		} else {
			// When isAdd is false the key is removed whatever value is given.
			getAttributes().remove(key);
		}
	}

	default void forEachProperty(BiConsumer<Object, Object> action) {
		getAttributes().forEach(action::accept);
	}

	// the value setValue gave the key
	String getString(Keys key);

	// the key the document is recorded under: its path (GUESS)
	default String getKey() {
		return getPathString();
	}

	// the name that tells the document apart in a list: its path (GUESS; the choice lists shorten long ones)
	default String getFullName() {
		return getPathString();
	}

	default Date getModified() {
		return getLastModified();
	}

	// the document is kept in the project: it has a binding there (GUESS)
	default boolean isStored() {
		return getBinding(false) != null;
	}

	// where the document is bound: its binding, as the exports of the document file their models under it
	DocumentBinding getContext();

	// the model the document's content was made from (ListenerFactory puts a managed document's own back)
	Context6 getModel();

	void setModel(Context6 model);

	Date getLastModified();

	void setCreated(Date created);

	void setModified(Date modified, boolean notify);

	Status2 getState();

	SyncState getStatus();

	void setStatus(SyncState status);

	boolean isSelected();

	void setSelected(boolean selected);

	// the same as setStatus, as FileTable names it
	default void markStatus(SyncState status) {
		setStatus(status);
	}

	default void updateStatus(SyncState status) {
		setStatus(status);
	}

	String getLabel();

	boolean isBlocked();

	boolean isRemovable();

	boolean isPinned();

	boolean isVisible();

	boolean isHidden();

	void setHidden(boolean hidden);

	void setRetained(boolean retained);

	void setExported(boolean exported);

	long getSize();

	boolean isReadOnly();

	boolean isDirty();

	// takes over the other document's values
	void copyFrom(Document2 other);

	void reset();

	// reads the document's state anew
	void refreshState();

	// who the document is shared with, and the comment it is sent with (DocumentWorkflow)
	String getRecipient();

	String getComment();

	// the archive the document is packed in; made when asked to and there is none
	DocumentArchive getArchive(boolean create);

	// where the document is bound in the project: its own space, or the sub-space it was shared into
	DocumentBinding getBinding(boolean subSpace);

	// whether the document (or, for a directory, its folder) no longer matches its file
	boolean isStale(boolean directory);

	// when the document was last changed, or when it was made
	Date getDate(boolean created);

	// the document as one line of the exported list, its fields parted by the separator
	String formatLine(String separator);

	// the configuration (space) the document was added under; FileTable selects documents by it
	Config2 getConfig();

	void setConfig(Config2 config);

	// the project entry the document stands for (resolved through its binding when asked to)
	Item4 getEntry(boolean resolve);

	// the state of the document's last validation, null when it was never validated (ExportRunner)
	Status2 getValidationStatus();

	ItemWrapper getMetadata();

	// the reference the document is known by in the project (ExportRunner stores it on a new binding)
	String getReference();

	// the scene items the document holds (Exporter clears their flags after a recolouring export)
	void forEachItem(Consumer<Item3> action);

	// the model an export made joins the document
	void add(Context6 model);

	long getSizeBytes();

	// the end of a batch of changes: the document's views are brought up to date once
	void endBatch();

	void setLocked(boolean locked);

	DocumentRoot getRoot();

	// the document a copy of this one is placed under (GUESS: none unless one is kept)
	Document2 getTarget();

	Box2 getBounds();

	// the document and every document under it, in tree order
	default void collectNodes(List<Document2> nodes) {
		// Pre-order traversal: the node comes before its children. The tree must hold no cycle, or
		// this recursion never ends.
		nodes.add(this);
		forEachChild(child -> child.collectNodes(nodes));
	}

	// the open document of that path among the application's shared documents (EventBus.getDocuments); GUESS: the kind
	// tells no list apart, the application keeps one
	static Document2 find(Path path, ItemKind2 kind) {
		return EventBus.getInstance().getDocuments().findByPath(path);
	}

	// the scene items of the unit: of every document under it when it is a document, none otherwise
	static List<Item3> collectItems(Item2 unit) {
		List<Item3> items = new ArrayList<>();
		// A unit that is not a document gives an empty list, never null.
		if (unit instanceof Document2 document) {
			document.forEachNode(node -> node.forEachItem(items::add));
		}
		return items;
	}

	default void forEachNode(Consumer<? super Document2> action) {
		// All nodes are collected first, so the action may change the tree without changing which
		// nodes are visited.
		List<Document2> nodes = new ArrayList<>();
		collectNodes(nodes);
		nodes.forEach(action);
	}

	default int getNodeCount() {
		List<Document2> nodes = new ArrayList<>();
		collectNodes(nodes);
		// The count includes this document, so a leaf counts 1.
		return nodes.size();
	}

	// a tree that opens a MenuRequest gets the document's own menu
	@Override
	default Collection<Item> getItems(MenuRequest request) {
		// The entries are placed in a new list for each request.
		return new ArrayList<>(getMenuEntries(new ClickContext(request.component(), this, request.mousePos(), request.shiftDown())));
	}

	// a document for the file, listed in that kind of list
	static Document2 create(Path path, ItemKind2 kind) {
		Listed document = new Listed(path);
		document.metadata.setKind(kind);
		return document;
	}

	// a document read back from a line formatLine wrote: path, list kind, status, state, label, timestamp; none for a line
	// that does not hold them
	static Document2 parse(String line, Config2 config) {
		if (line == null || line.isEmpty()) {
			return null;
		}
		// With limit -1 trailing empty fields are kept, so an empty label still yields six parts.
		// Fields beyond the sixth are ignored.
		String[] parts = line.split(Listed.FIELD_SEPARATOR, -1);
		if (parts.length < 6) {
			return null;
		}
		// IllegalArgumentException also covers a bad number and a bad path, since
		// NumberFormatException and InvalidPathException extend it. The status field may not be
		// empty, because valueOf("") throws.
		try {
			Listed document = (Listed) create(Paths.get(parts[0]), parts[1].isEmpty() ? null : ItemKind2.valueOf(parts[1]));
			document.status = SyncState.valueOf(parts[2]);
			document.state = parts[3].isEmpty() ? null : Status2.valueOf(parts[3]);
			// An empty label comes back as null, so getLabel falls back to the file name.
			document.label = parts[4].isEmpty() ? null : parts[4];
			document.timestamp = Long.parseLong(parts[5]);
			document.config = config;
			return document;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// a document of the application's list (FileTable): its file, name and state, its values and attributes, the
	// placement its editors move, the documents and entries under it, and where it is bound (the members keep what they
	// are given; GUESS where noted)
	final class Listed implements Document2 {
		/**
		 * Ids start at 1 and are distinct within one run, even across threads. formatLine does not
		 * write them, so a parsed document gets a new id.
		 */
		private static final AtomicLong IDS = new AtomicLong();

		// the fields of a listed line (formatLine) are read back split at a tab (GUESS: FileTable writes with a separator of
		// its hidden table)
		private static final String FIELD_SEPARATOR = "\t";

		private final long id = IDS.incrementAndGet();
		private Path path;
		private String name;
		private String label;
		private long timestamp;
		private long size;
		private final List<Document2> children = new ArrayList<>();
		/**
		 * EnumMap rejects a null key, so setValue and getString need one.
		 */
		private final Map<Keys, String> values = new EnumMap<>(Keys.class);
		private final AttributeMap attributes = new AttributeMap();
		private final List<ElementData> fields = new ArrayList<>();
		private final List<ElementData> elements = new ArrayList<>();
		private final List<ColumnDef> columns = new ArrayList<>();
		private final List<Object> items = new ArrayList<>();
		private final List<Context6> models = new ArrayList<>();
		private final List<MenuEntry> menuEntries = new ArrayList<>();
		private SettingsStore settings = new SettingsStore();
		private String settingsKey;
		private final Matrix4d placement = identity();
		private final Matrix4d base = identity();
		private PropertyBag stateMap = new PropertyBag();
		private PropertyBag propertyBag = new PropertyBag();
		private PropertyMap propertyMap = new PropertyMap();
		private Body body;
		private Camera camera;
		private ChangeType lastChange;
		private DocumentBinding binding;
		private DocumentBinding subBinding;
		private Context6 model;
		private Date created;
		private Date modified;
		private Status2 state;
		private Status2 validationStatus;
		private SyncState status = SyncState.NEW;
		private boolean selected;
		private boolean hidden;
		private boolean pinned;
		private boolean retained;
		private boolean exported;
		private boolean locked;
		private boolean dirty;
		private String recipient;
		private String comment;
		private String reference;
		private DocumentArchive archive;
		private Config2 config;
		private Item4 entry;
		private final ItemWrapper metadata = new ItemWrapper(null);
		private final DocumentRoot root = new DocumentRoot();
		private final Box2 bounds = new Box2();
		private Document2 target;

		Listed(Path path) {
			this.path = path;
			// A null path, or a path without a file name such as a root, gives the empty name.
			this.name = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
			// For a missing file, timestamp and size stay 0 until a later refresh finds it.
			refreshState();
		}

		private static Matrix4d identity() {
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			return m;
		}

		public String getName() {
			return name;
		}

		public Path getPath() {
			return path;
		}

		public String getPathString() {
			return String.valueOf(path);
		}

		public long getTimestamp() {
			return timestamp;
		}

		public int getChildCount() {
			return children.size();
		}

		public Document2 getChild(int index) {
			return children.get(index);
		}

		public void setValue(Keys key, long value, boolean notify) {
			values.put(key, String.valueOf(value));
		}

		public void setValue(Keys key, String value, boolean notify) {
			values.put(key, value);
		}

		// the change is recorded and the document is changed; a deep change reaches the documents under it
		public void markChanged(ChangeType type, boolean deep, Mode mode) {
			// Only the latest change type is kept.
			lastChange = type;
			dirty = true;
			if (deep) {
				children.forEach(child -> child.markChanged(type, true, mode));
			}
		}

		public List<ElementData> getFields() {
			return fields;
		}

		public SettingsStore getSettingsStore() {
			return settings;
		}

		public SettingsStore getSettings() {
			return settings;
		}

		public SettingsStore snapshot() {
			return new SettingsStore(settings);
		}

		public String getSettingsKey() {
			return settingsKey;
		}

		public geometry.Matrix4 getMatrix() {
			return new geometry.Matrix4(placement);
		}

		public geometry.Matrix4 getBaseTransform() {
			return new geometry.Matrix4(base);
		}

		public void applyTransform(geometry.Transform transform, SettingsStore settings, boolean apply, boolean notify, boolean undoable) {
			applyTransform(transform, settings, apply, notify);
		}

		public void applyTransform(geometry.Transform transform, SettingsStore settings, boolean apply, boolean notify) {
			if (settings != null) {
				this.settings = settings;
			}
			if (apply) {
				// The transform is multiplied in front of the placement, so T1 then T2 gives T2 *
				// T1 * placement. A null settings store keeps the current one.
				placement.mul(transform, placement);
			}
		}

		public void setTransform(geometry.Transform transform, SettingsStore settings, boolean apply, boolean notify) {
			if (settings != null) {
				this.settings = settings;
			}
			if (apply) {
				placement.set(transform);
			}
		}

		public List<ColumnDef> getColumns() {
			return columns;
		}

		public List getItems() {
			return items;
		}

		public long getId() {
			return id;
		}

		public PropertyBag getStateMap() {
			return stateMap;
		}

		public PropertyBag getPropertyBag() {
			return propertyBag;
		}

		public PropertyBag getProperties() {
			return propertyBag;
		}

		public geometry.Matrix2 getTransform() {
			return new geometry.Matrix2(placement);
		}

		// a listed document hangs in no other frame: its global placement is its own (GUESS)
		public geometry.Matrix2 getGlobalTransform() {
			return new geometry.Matrix2(placement);
		}

		public Body getBody() {
			return body;
		}

		public geometry.Matrix2 applyTransform(geometry.DoubleMatrix4 transform, PropertyBag state, boolean apply, boolean notify, boolean undoable) {
			if (state != null) {
				stateMap = state;
			}
			if (apply) {
				placement.mul(transform, placement);
			}
			return getTransform();
		}

		// a dependent moves as the document does (GUESS)
		public geometry.Matrix2 applyDependentTransform(geometry.DoubleMatrix4 transform, PropertyBag state, boolean apply, boolean notify) {
			return applyTransform(transform, state, apply, notify, false);
		}

		public void applyChildTransform(geometry.DoubleMatrix4 transform, PropertyBag state, boolean global, boolean notify) {
			// Each child moves with apply forced on. The children's own children are not reached
			// here.
			children.forEach(child -> child.applyTransform(transform, state, true, notify, false));
		}

		public PropertyMap getPropertyMap() {
			return propertyMap;
		}

		public org.jogamp.vecmath.Matrix4f getOriginTransform() {
			return new org.jogamp.vecmath.Matrix4f(base);
		}

		public void setTransform(Matrix4d transform, PropertyMap properties, boolean apply, boolean notify, boolean undoable) {
			if (properties != null) {
				propertyMap = properties;
			}
			if (apply) {
				placement.set(transform);
			}
		}

		public geometry2.Matrix getWorldTransform() {
			return new geometry2.Matrix(placement);
		}

		public List<ElementData> getChildren() {
			return elements;
		}

		public void traceTransform(geometry2.Matrix4Buffer transform, PropertyMap properties, boolean apply, boolean notify, boolean undoable) {
			if (properties != null) {
				propertyMap = properties;
			}
			if (apply) {
				placement.mul(transform, placement);
			}
		}

		public Camera getCamera() {
			return camera;
		}

		public AttributeMap getAttributes() {
			return attributes;
		}

		public String getString(Keys key) {
			return values.get(key);
		}

		public DocumentBinding getContext() {
			return binding;
		}

		public Context6 getModel() {
			return model;
		}

		public void setModel(Context6 model) {
			this.model = model;
		}

		public Date getLastModified() {
			// With no modified date set, the file time is used; a timestamp of 0 gives the epoch.
			return modified != null ? modified : new Date(timestamp);
		}

		public void setCreated(Date created) {
			this.created = created;
		}

		public void setModified(Date modified, boolean notify) {
			this.modified = modified;
		}

		public Status2 getState() {
			return state;
		}

		public SyncState getStatus() {
			return status;
		}

		public void setStatus(SyncState status) {
			this.status = status;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getLabel() {
			return label != null ? label : name;
		}

		// a locked document takes no changes
		public boolean isBlocked() {
			return locked;
		}

		// a document can leave the list unless it is pinned to it or locked (GUESS)
		public boolean isRemovable() {
			return !pinned && !locked;
		}

		public boolean isPinned() {
			return pinned;
		}

		public boolean isVisible() {
			return !hidden;
		}

		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public void setRetained(boolean retained) {
			this.retained = retained;
		}

		public void setExported(boolean exported) {
			this.exported = exported;
		}

		public long getSize() {
			return size;
		}

		// a file that cannot be written, or a locked document, is read only
		public boolean isReadOnly() {
			// A path whose file does not exist is not read only unless the document is locked.
			return locked || (path != null && Files.exists(path) && !Files.isWritable(path));
		}

		public boolean isDirty() {
			return dirty;
		}

		public void copyFrom(Document2 other) {
			path = other.getPath();
			name = other.getName();
			label = other.getLabel();
			timestamp = other.getTimestamp();
			size = other.getSize();
			status = other.getStatus();
			state = other.getState();
			if (other instanceof Listed listed) {
				// Values are merged into, not replaced. Keys the other document lacks keep their
				// old values, and only a Listed document hands over values. Children, attributes
				// and placement are not copied.
				values.putAll(listed.values);
			}
			metadata.setKind(other.getMetadata().getKind());
		}


		// the document's changes are dropped: it is unchanged and back where it was made to stand
		public void reset() {
			dirty = false;
			// Only this document returns to its base placement; lastChange and the children are
			// left as they are.
			placement.set(base);
		}

		public void refreshState() {
			try {
				if (path != null && Files.exists(path)) {
					timestamp = Files.getLastModifiedTime(path).toMillis();
					size = Files.size(path);
				}
			} catch (IOException e) {
				// On a read error the earlier timestamp and size stay.
				Log.logger.debug(Log.stackTraceOf(e));
			}
		}

		public String getRecipient() {
			return recipient;
		}

		public String getComment() {
			return comment;
		}

		public DocumentArchive getArchive(boolean create) {
			if (archive == null && create) {
				// The archive is made once, from the entry resolved through the binding, and is
				// reused afterwards.
				archive = new DocumentArchive(getEntry(true));
			}
			return archive;
		}

		public DocumentBinding getBinding(boolean subSpace) {
			return subSpace ? subBinding : binding;
		}

		// the file (or, for a directory, its folder) was changed after the document last read it
		public boolean isStale(boolean directory) {
			// For a directory, the parent folder's time is compared with this file's timestamp.
			// Having no parent, no file, or a read error all count as not stale.
			Path file = directory && path != null ? path.getParent() : path;
			try {
				return file != null && Files.exists(file) && Files.getLastModifiedTime(file).toMillis() > timestamp;
			} catch (IOException e) {
				return false;
			}
		}

		public Date getDate(boolean created) {
			return created ? this.created : getLastModified();
		}

		public String formatLine(String separator) {
			// The field order must match what parse reads back. A null kind, state or label is
			// written as an empty field, and a null path as the text "null".
			return String.join(separator, getPathString(), metadata.getKind() == null ? "" : metadata.getKind().name(), status.name(),
					state == null ? "" : state.name(), label == null ? "" : label, String.valueOf(timestamp));
		}

		public Config2 getConfig() {
			return config;
		}

		public void setConfig(Config2 config) {
			this.config = config;
		}

		public Item4 getEntry(boolean resolve) {
			// The entry held here wins. The binding is asked only when there is none and resolve
			// is set.
			return entry == null && resolve && binding != null ? binding.getItem() : entry;
		}

		public Status2 getValidationStatus() {
			return validationStatus;
		}

		public ItemWrapper getMetadata() {
			return metadata;
		}

		public String getReference() {
			return reference;
		}

		public void forEachItem(Consumer<Item3> action) {
			// Entries that are not scene items are skipped.
			for (Object item : items) {
				if (item instanceof Item3 sceneItem) {
					action.accept(sceneItem);
				}
			}
		}

		public void add(Context6 model) {
			models.add(model);
		}

		public long getSizeBytes() {
			return size;
		}

		// the document's root tells its listeners of the document once
		public void endBatch() {
			root.dispatch(this);
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		public DocumentRoot getRoot() {
			return root;
		}

		public Document2 getTarget() {
			return target;
		}

		public Box2 getBounds() {
			return bounds;
		}

		// the document's own menu entries (GUESS: none until some are given)
		@Override
		public List<MenuEntry> getMenuEntries(ClickContext context) {
			// The list held here is returned itself, not a copy.
			return menuEntries;
		}
	}
}
