package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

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
		setValue(key, String.valueOf(value), notify);
	}

	default void setChangeType(ChangeType type, boolean deep, Mode mode) {
		markChanged(type, deep, mode);
	}

	default void forEachChild(Consumer<Document2> action) {
		for (int i = 0; i < getChildCount(); i++) {
			action.accept(getChild(i));
		}
	}

	// the document of that path in the tree under root (root itself included), or null
	static Document2 findByPath(Document2 root, Path path) {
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

	Box2 getBounds();

	// the document and every document under it, in tree order
	default void collectNodes(List<Document2> nodes) {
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
		if (unit instanceof Document2 document) {
			document.forEachNode(node -> node.forEachItem(items::add));
		}
		return items;
	}

	default void forEachNode(Consumer<? super Document2> action) {
		List<Document2> nodes = new ArrayList<>();
		collectNodes(nodes);
		nodes.forEach(action);
	}

	default int getNodeCount() {
		List<Document2> nodes = new ArrayList<>();
		collectNodes(nodes);
		return nodes.size();
	}

	// a tree that opens a MenuRequest gets the document's own menu
	@Override
	default Collection<Item> getItems(MenuRequest request) {
		return new ArrayList<>(getMenuEntries(new ClickContext(request.component(), this, request.mousePos(), request.shiftDown())));
	}
}
