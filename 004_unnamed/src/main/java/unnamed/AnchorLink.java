package unnamed;

import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;
import java.awt.Color;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import javafx.util.Pair;

public class AnchorLink implements Configurable, SceneEntity {
	public ArrayEvaluator evaluator;
	public Object context;
	public Builder builder;
	public boolean dirty;
	public DoubleMatrix4 linkTransform;
	public Project2 project;
	public Settings3 settings;
	public long modifiedTime;
	private final List<AnchorLink> links = new ArrayList<>();
	private final List<CacheEntry> entries = new ArrayList<>();
	private final Map<MetaKey, Object> meta = new EnumMap<>(MetaKey.class);
	// those told when one of the link's properties changes, under the property's key
	private final ObserverList observers = new ObserverList();
	// the views the link's content is drawn in
	private final EnumSet<DrawMode> drawModes = EnumSet.of(DrawMode.DRAWN, DrawMode.DRAWN_IN_3D, DrawMode.DRAWN_IN_MAP);
	public boolean readOnly;
	public Object root;
	public Path path;
	public Object group;
	public long id;
	public String name;
	public Date created;
	public String index;
	public Color color;
	public String label;
	public String text;
	// GUESS: the cell's position is a point (DatabaseHelper writes it as its coordinates)
	public FloatPoint3 position;
	public AnchorLink parent;
	public Date modified;
	public String count;
	public boolean active;
	public Body body;
	// the entry the link hangs on; its transform places the link
	public CacheEntry anchor;
	public Boolean flagA;
	public Boolean flagB;
	public Boolean flagC;
	public Boolean flagD;
	public Boolean flagE;
	public Object title;
	public boolean autoload;
	public boolean deleted;
	// the link this one leads to, when it is resolved
	public AnchorLink target;
	public boolean movable;
	public Object transform;
	public String targetName;
	public Object targetId;
	public Object value;
	public Pair currentPair;
	public List<Pair> pairs;
	public String prefix;
	public Object savedAt;
	public String statusText;
	public Object key;
	public boolean pinned;
	public long size;
	public Annotation2 annotation;
	public long order;
	public int status;
	public boolean expanded;
	public Date startDate;

	public AnchorLink(Object value) {
		this.value = value;
	}

	public AnchorLink() {
	}

	public void a(Annotation2 annotation2) {
	}

	// the entries of the link and of the links below it
	public int countEntries() {
		int[] count = { 0 };
		forEachNode(entry -> count[0]++);
		return count[0];
	}

	public void add(CacheEntry cacheEntry) {
		addEntry(cacheEntry);
	}

	public void addChild(AnchorLink anchorLink) {
		links.add(anchorLink);
		anchorLink.parent = this;
	}

	public void removeChild(AnchorLink anchorLink) {
		if (links.remove(anchorLink))
			anchorLink.parent = null;
	}

	public void addEntry(CacheEntry cacheEntry) {
		entries.add(cacheEntry);
	}

	// the link's own properties (keys of any kind: names, action types)
	private final PropertyBag properties = new PropertyBag();

	public PropertyBag getProperties() {
		return properties;
	}

	// a property set; a null value takes it off
	public void setProperty(Object key, Object value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	public void forEachLink(Consumer<AnchorLink> action) {
		links.forEach(action);
	}

	public void forEachEntry(Consumer<CacheEntry> action) {
		entries.forEach(action);
	}

	// the direct children of this link: its entries, then the links below it
	public void forEachChild(Consumer<Object> action) {
		entries.forEach(action);
		links.forEach(action);
	}

	// the menu of the link's children: the entries of each direct child that gives a menu
	public List<MenuEntry> getChildren(ClickContext context) {
		List<MenuEntry> menu = new ArrayList<>();
		forEachChild(child -> {
			if (child instanceof MenuProvider2 provider)
				menu.addAll(provider.getMenuEntries(context));
		});
		return menu;
	}

	// the entries of this link and of every link below it
	public void forEachNode(Consumer<CacheEntry> action) {
		entries.forEach(action);
		for (AnchorLink link : links)
			link.forEachNode(action);
	}

	public Object am() {
		return null;
	}

	public void applyStyle(Boolean flag, Boolean flag2, Boolean flag3, Object value, Object value2, boolean flag4) {
	}

	public void attach(BundleImporter bundleImporter) {
	}

	public void attachHeader(Annotation2 annotation2) {
	}

	public void av() {
	}

	// each link below this one, depth first
	public Object forEachLinkBelow(Consumer<AnchorLink> consumer) {
		for (AnchorLink link : links) {
			consumer.accept(link);
			link.forEachLinkBelow(consumer);
		}
		return null;
	}

	public boolean cK() {
		return false;
	}

	// the entries directly under the item when it is a link; none otherwise
	public static List<CacheEntry> childrenOf(Item2 callback) {
		return callback instanceof AnchorLink link ? new ArrayList<>(link.entries) : new ArrayList<>();
	}

	public boolean ci() {
		return false;
	}

	public void e(boolean flag) {
	}

	public void f(boolean flag) {
	}

	public static AnchorLink findChild(AnchorLink anchorLink, Path path) {
		return null;
	}

	public static AnchorLink fromPropertyBag(PropertyBag propertyBag) {
		return null;
	}

	public CacheEntry getAnchor() {
		return anchor;
	}

	public Annotation2 getAnnotation() {
		return annotation;
	}

	public Object getAttribute(MetaKey metaKey) {
		return meta.get(metaKey);
	}

	public Body getBody() {
		return body;
	}

	public Builder getBuilder() {
		return builder;
	}

	@Override
	public void addObserver(PropertyKey3 key, java.util.Observer observer) {
		observers.addObserver(key, observer);
	}

	@Override
	public void removeObserver(PropertyKey3 key, java.util.Observer observer) {
		observers.removeObserver(key, observer);
	}

	@Override
	public void notifyChange(PropertyKey3 key, Object value) {
		observers.notifyObservers(key, value);
	}

	// gives the link its builder, the cursor its content is read and merged into, when it has none yet
	public void ensureLoaded() {
		if (builder == null) {
			builder = new Builder(this);
		}
	}

	public AnchorLink getChild(int n) {
		return links.get(n);
	}

	public int getChildCount() {
		return links.size();
	}

	public Color getColor() {
		return color;
	}

	public Object getContext() {
		return context;
	}

	public String getCount() {
		return count;
	}

	public Date getCreated() {
		return created;
	}

	public Pair getCurrentPair() {
		return currentPair;
	}

	// the pair the user picked in the selection dialog becomes the current one
	public void setSelection(Pair selection) {
		currentPair = selection;
	}

	// the project the link belongs to, whose events tell of its changes
	public Project2 getDocument() {
		return project;
	}

	public ArrayEvaluator getEvaluator() {
		return evaluator;
	}

	// the link makes its own groups (GUESS: no other factory is kept)
	public AnchorLink getFactory() {
		return this;
	}

	// a group over a new link of that name below this one (GUESS: the index, context and last value are not read)
	public Builder createBuilder(String name, int index, Object context, Object value) {
		AnchorLink child = new AnchorLink();
		child.setName(name);
		addChild(child);
		return child.newBuilder();
	}

	public Boolean getFlagA() {
		return flagA;
	}

	public Boolean getFlagB() {
		return flagB;
	}

	public Boolean getFlagC() {
		return flagC;
	}

	public Boolean getFlagD() {
		return flagD;
	}

	public Boolean getFlagE() {
		return flagE;
	}

	// the page's manager is the link itself (as 001 Document4.getController answers the document)
	public AnchorLink getManager() {
		return this;
	}

	// files the entries and the links under this page (GUESS: the target and the flag are not read)
	public boolean apply(List<CacheEntry> entries, List<AnchorLink> links, AnchorLink target, boolean notify) {
		for (CacheEntry entry : entries)
			addEntry(entry);
		for (AnchorLink link : links) {
			if (link.parent != null)
				link.parent.removeChild(link);
			addChild(link);
		}
		return true;
	}

	// restoring a saved file (twin 002 EntryTable.refreshEntry): the link holds its kinds itself (GUESS), the link of a
	// kind is the child keyed by it (made on first use), a file gets a new link below it (GUESS: it keeps the file's path,
	// the file is not read here), and a link's content (its value, else the link itself) is filed under a group
	public AnchorLink getSource() {
		return this;
	}

	public AnchorLink resolve(ContentEncoding kind) {
		for (AnchorLink link : links)
			if (java.util.Objects.equals(link.key, kind.getKey()))
				return link;
		AnchorLink link = new AnchorLink();
		link.key = kind.getKey();
		link.setName(kind.getLabel());
		addChild(link);
		return link;
	}

	// a new link named so under this one (GUESS: the place, the parent's id and the extra value are not read)
	public AnchorLink create(String name, int index, long parentId, Object extra) {
		AnchorLink link = new AnchorLink();
		link.setName(name);
		addChild(link);
		return link;
	}

	public static AnchorLink create(AnchorLink holder, Path path) {
		AnchorLink link = new AnchorLink();
		link.path = path;
		holder.addChild(link);
		return link;
	}

	public void setModified(boolean modified) {
		dirty = modified;
	}

	// what the link still waits for before its content is there; none once it is loaded
	public Object pending;

	public java.util.Optional<Object> getState() {
		return java.util.Optional.ofNullable(pending);
	}

	public Object getContent() {
		return value != null ? value : this;
	}

	// the content goes under the group: a link becomes a child of the group's link, an entry is filed in the group
	public void apply(Object content, Builder builder, boolean notify) {
		if (builder == null || builder.getAnchor() == null)
			return;
		if (content instanceof AnchorLink link) {
			if (link.parent != null)
				link.parent.removeChild(link);
			builder.getAnchor().addChild(link);
		}
		else if (content instanceof CacheEntry entry)
			Entity.attach(entry, builder);
	}

	// the link formats places relative to itself (ReportWriter: a curve's link formatted against the report's link)
	public AnchorLink getFormat() {
		return this;
	}

	// the link's place seen from the other link: the names from below the other one down to this one, as a relative path
	// (twins 002 FileType relativize, 003 ReportFiles relativeNameTo); all of them when the other one is not above it
	public String format(Object other) {
		java.util.LinkedList<String> names = new java.util.LinkedList<>();
		for (AnchorLink link = this; link != null && link != other; link = link.parent)
			names.addFirst(link.getName());
		return String.join(java.io.File.separator, names);
	}

	public Object getGroup() {
		return group;
	}

	public long getId() {
		return id;
	}

	public String getIndex() {
		return index;
	}

	public Object getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	// GUESS: a link's length is its size
	public double getLength() {
		return size;
	}

	// the project's default layer
	public boolean isDefault() {
		return project != null && project.getDefaultLayer() == this;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public DoubleMatrix4 getLinkTransform() {
		return linkTransform;
	}

	public Date getModified() {
		return modified;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public String getName() {
		return name;
	}

	public List<Pair> getPairs() {
		return pairs;
	}

	public AnchorLink getParent() {
		return parent;
	}

	public Path getPath() {
		return path;
	}

	public FloatPoint3 getPosition() {
		return position;
	}

	public String getPrefix() {
		return prefix;
	}

	public Project2 getProject() {
		return project;
	}

	public Object getRoot() {
		return root;
	}

	public Object getSavedAt() {
		return savedAt;
	}

	// the link's own property store (made on first use)
	public Settings3 getSettings() {
		if (settings == null)
			settings = new Settings3();
		return settings;
	}

	public long getSize() {
		return size;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getString(MetaKey metaKey) {
		Object value = meta.get(metaKey);
		return value == null ? null : value.toString();
	}

	public AnchorLink getTarget() {
		return target;
	}

	public Object getTargetId() {
		return targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getText() {
		return text;
	}

	public Object getTitle() {
		return title;
	}

	// the link's placement: the transform it keeps, else its link transform
	public Matrix2 getTransform() {
		if (transform instanceof Matrix2 matrix)
			return matrix;
		return linkTransform != null ? new Matrix2(linkTransform) : null;
	}

	// the link as the scene's editors show it (SceneEntity): its label, else its name; its kind (the key naming its
	// content); its id as text; whether it is highlighted; where its box stands; whether the view draws it; its project (the frame its points are in)
	public String getDisplayName() {
		return label != null ? label : name;
	}

	public String getTypeName() {
		return key != null ? key.toString() : getClass().getSimpleName();
	}

	public String getUid() {
		return String.valueOf(id);
	}

	private boolean highlighted;

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public FloatPoint3 computePosition(PropertyBag properties) {
		return Body.isValid(body) ? new FloatPoint3(body.getCenter()) : null;
	}

	public boolean isVisibleIn(RenderContext context) {
		return context != null && isDrawn(context.getHost());
	}

	public ClashContext getClashContext() {
		return project;
	}

	public Object getValue() {
		return value;
	}

	public void h(boolean flag) {
	}

	public boolean hasFlag(int n) {
		return false;
	}

	public boolean hasPermission(int n) {
		return false;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isAutoload() {
		return autoload;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isDirty() {
		return dirty;
	}

	// drawn in the kind of view the host is: the 3D walk view, else the map
	public boolean isDrawn(ComponentHost renderContext) {
		return renderContext instanceof WalkView ? isVisible3D() : isVisibleMap();
	}

	public boolean isVisible3D() {
		return drawModes.contains(DrawMode.DRAWN_IN_3D);
	}

	public boolean isVisibleMap() {
		return drawModes.contains(DrawMode.DRAWN_IN_MAP);
	}

	public void setDrawMode(DrawMode mode, boolean on, boolean notify) {
		boolean changed = on ? drawModes.add(mode) : drawModes.remove(mode);
		if (changed && notify)
			notifyChange(mode == DrawMode.DRAWN_IN_3D ? ChangeType.DRAWN_ON_3D_MODIFIED
					: mode == DrawMode.DRAWN_IN_MAP ? ChangeType.DRAWN_ON_TOP_VIEW_MODIFIED : ChangeType.GROUP_DRAWN_MODIFIED, false);
	}

	public boolean isMovable() {
		return movable;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void j(ArrayList<AnchorLink> arrayList) {
	}

	public Object moveTo(AnchorLink anchorLink) {
		return null;
	}

	// a new group over the link; the link keeps it as its builder
	public Builder newBuilder() {
		Builder group = new Builder(this);
		group.link = this;
		group.anchor = this;
		builder = group;
		return group;
	}

	// the link changed by the given edit (its name, say): marked dirty and its group told
	public void edit(Consumer<AnchorLink> change) {
		change.accept(this);
		dirty = true;
		notifyChange(ChangeType.GROUP_MODIFIED, false);
	}

	public void setName(String name) {
		this.name = name;
	}

	// the link's validation outcome for each kind of processing (subscription, validation process)
	private final Map<ContentEncoding, ValidationResult> validationStates = new EnumMap<>(ContentEncoding.class);

	public void setState(ValidationResult result, ContentEncoding kind) {
		validationStates.put(kind, result);
	}

	public void notifyChange(ChangeType changeType, boolean flag) {
	}

	public String prefixFor(Item2 callback, boolean flag) {
		return null;
	}

	public void propagate(ChangeKind changeKind, boolean flag) {
	}

	public Object putMeta(MetaKey metaKey, Object value, boolean flag) {
		return meta.put(metaKey, value);
	}

	// the direct form of a bundle: its items one after another, each read and filed under the root builder's link as
	// BundleImporter.loadItem files them (GUESS: this form keeps no tree of links; the label, key, colour and label
	// switch are not read)
	public static AnchorLink readAll(CacheReader in, String name, String description, AnchorLink rootAnchor, String label,
			String key, Color palette, Builder rootBuilder, boolean generate, boolean showTools, boolean ignoreLabel,
			Path path, DoubleMatrix4 callback, ChangeFlags changeFlags, java.io.File file,
			Map<String, List<ZipEntryPath>> zipIndex, PageControl reporter,
			java.util.function.BiConsumer<Long, Long> progressListener, long[] timings, PropertyBag typeCounts,
			java.util.concurrent.atomic.AtomicInteger loadedCount, java.util.concurrent.atomic.AtomicInteger failedCount,
			Counter counter) throws java.io.IOException {
		Project2 project = rootAnchor != null ? rootAnchor.getProject() : rootBuilder.getAnchor().getProject();
		while (in.available() > 0) {
			BaseSceneLoader.reportProgress(in, counter, progressListener, reporter);
			if (BundleImporter.loadItem(in, name, description, path, callback != null ? new geometry.Matrix4(callback) : null,
					changeFlags, file, zipIndex, generate, showTools, rootBuilder, project, Map.of(), null, null, reporter,
					timings, typeCounts, loadedCount, failedCount) == null)
				break;
		}
		return rootBuilder.getAnchor();
	}

	public static PropertyBag readItemHeader(CacheReader cacheReader, String text, String text2) {
		return null;
	}

	public static PropertyBag readProperties(DataInputStream dataInputStream, String text, String text2) {
		return null;
	}

	public void refresh() {
	}

	public void refreshAnchor() {
	}

	// tells the application's bus what kind of change the link had, as a content tree's events do
	public void markChanged(ChangeType type, boolean undoable, Scope scope) {
		EventBus.getInstance().post(type, this);
	}

	public void applyChange(ChangeType type, boolean undoable, Scope scope) {
		markChanged(type, undoable, scope);
	}

	public TreeElement resolveItem() {
		return null;
	}

	public void setActive(boolean flag, boolean flag2) {
		this.active = flag;
	}

	public void setAnnotation(Annotation2 annotation2) {
		this.annotation = annotation2;
	}

	public void setBuilder(Builder builder) {
		this.builder = builder;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setCreated(Date date) {
		this.created = date;
	}

	public void setEndDate(Date date, boolean flag) {
	}

	public Object setExpanded(boolean flag) {
		this.expanded = flag; return null;
	}

	// a flag is kept among the link's properties; no value takes it off
	public void setFlag(FlagKey flagKey, Object value) {
		setProperty(flagKey, value);
	}

	public void setFlags(Boolean flag, Boolean flag2, Boolean flag3, Boolean flag4, Boolean flag5, boolean flag6) {
	}

	public void setFlags(boolean flag, boolean flag2, boolean flag3, Boolean flag4, Boolean flag5, boolean flag6) {
	}

	public void setMeta(MetaKey metaKey, Object value, boolean flag) {
		meta.put(metaKey, value);
	}

	public void setMeta(MetaKey metaKey, long l, boolean flag) {
		meta.put(metaKey, l);
	}

	public void setModified(Date date, boolean flag) {
		this.modified = date;
		this.modifiedTime = date != null ? date.getTime() : 0L;
	}

	public void setOrder(long l) {
		this.order = l;
	}

	public void setPath(String text, boolean flag) {
		this.path = text == null ? null : Path.of(text);
	}

	public void setStartDate(Date date) {
		this.startDate = date;
	}

	public void setStatus(int n) {
		this.status = n;
	}

	public void setText(String text, boolean flag) {
		this.text = text;
	}

	// the link's metadata as a record, each value under its key's name
	public PropertyBag toPropertyBag() {
		PropertyBag bag = new PropertyBag();
		meta.forEach((key, value) -> bag.put(key.name(), value));
		return bag;
	}

	public void touch(Date date, boolean flag) {
	}

	public Object walk(AtomicLong atomicLong, int n) {
		return null;
	}

	public void write(Layout layout) {
	}
}
