package unnamed;

import geom.DataBundle;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;

// a node of the scene: the bus it reports to, the node it hangs under, its bounds, and what each kind of node
// (ContainerNode and the shapes it wraps) must answer for itself
public abstract class Item3 extends DocumentNode implements ActionSource {
	/**
	 * Static, so one switch for every node in the process.
	 */
	public static boolean antiAliasing;
	/**
	 * Shared by all nodes; getChecks returns the array itself, so a change to an element is seen
	 * everywhere.
	 */
	private static Checks[] checks;

	protected final EventBus eventBus;
	protected final Item3 parentNode;
	// the bounds as the node stands now, and as it was first built or loaded
	protected Transform currentBounds;
	protected Transform initialBounds;
	/**
	 * A fresh random UUID for each instance, fixed for its lifetime.
	 */
	private final String id = UUID.randomUUID().toString();
	private String name = "";
	// the panel that edits the node, if one is open
	protected BasePanel panel;
	// the attributes the node carries, by their keys
	protected final PropertyMap attributes = new PropertyMap();
	// where the node is drawn: at all, in the 3D views, on the map
	private boolean visible = true;
	private boolean visibleIn3D = true;
	private boolean visibleInMap = true;
	private Color color;
	private ProjectContext projectContext;
	private Date created;
	private Date updated;
	private float layer;
	private String tag;
	private String style;

	/**
	 * With no bus, every post is skipped; with no parent, isRoot is true.
	 */
	protected Item3() {
		this(null, null);
	}

	protected Item3(EventBus eventBus, Item3 parentNode) {
		this.eventBus = eventBus;
		this.parentNode = parentNode;
	}

	// the placemarks the item carries (ItemEditorDialog edits them); the user's own are counted apart
	private final List<Placemark> items = new ArrayList<>();
	/**
	 * Set only through setUserItemCount; addItem does not change it.
	 */
	private int userItemCount;
	private Settings2 viewSettings;

	/**
	 * Returns the live list rather than a copy; getSubItems returns the same list, so a change
	 * through either shows in both.
	 */
	public Iterable<Placemark> getItems() {
		return items;
	}

	// the same placemarks, as a content's sub-items are named
	public List<Placemark> getSubItems() {
		return items;
	}

	/**
	 * An out-of-range index throws IndexOutOfBoundsException, unlike getItemState.
	 */
	public Placemark getItem(int index) {
		return items.get(index);
	}

	public void setItem(int index, Placemark item) {
		items.set(index, item);
	}

	public void addItem(Placemark item) {
		items.add(item);
	}

	public int getUserItemCount() {
		return userItemCount;
	}

	public void setUserItemCount(int count) {
		this.userItemCount = count;
	}

	// a placemark the user made may be deleted; one the item came with may not (rows past the list are new ones)
	public ItemState getItemState(int index) {
		// With 3 placemarks, row -1 is disabled, rows 0..2 follow isUserDefined, and rows 3 and up
		// are enabled.
		if (index < 0) {
			return ItemState.DISABLED;
		}
		return index >= items.size() || items.get(index).isUserDefined() ? ItemState.ENABLED : ItemState.DISABLED;
	}

	public boolean isEditable() {
		return supportsEditing();
	}

	public boolean isReadOnly() {
		return !isEditable();
	}

	public Settings2 getViewSettings() {
		return viewSettings;
	}

	/**
	 * The settings are stored whether or not notify is set; only the event depends on it.
	 */
	public void setViewSettings(Settings2 viewSettings, boolean notify) {
		this.viewSettings = viewSettings;
		if (notify) {
			fireChanged();
		}
	}

	// the edits are taken over (false) or pending (true, which the item's views hear of)
	public void setChanged(boolean changed) {
		if (changed) {
			fireChanged();
		}
	}

	public static Checks[] getChecks() {
		return checks;
	}

	public static void setChecks(Checks[] value) {
		checks = value;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	// the application context the node is shown in
	public AppContext4 getContext() {
		return AppContext4.getInstance();
	}

	@Override
	public AppContext4 getCamera() {
		return getContext();
	}

	// the project item tree the node's items are kept in: its context's (as 001's twin GroupItem reads its change's
	// container)
	public NodeFactory getDataSource() {
		// Answers null rather than throwing when there is no context.
		return getContext() != null ? getContext().getNodeFactory() : null;
	}

	// the node goes into the layer and is shown as asked (as 001's twin GroupItem.setup; the template is not read, and a
	// node keeps no selection or lock of its own: isLocked answers its read-only state)
	public void attachTo(Item4 layer, Object template, boolean visible, boolean selected, boolean locked, boolean notify) {
		layer.addLeaf(this);
		setOwner(layer);
		setVisible(visible, notify);
	}

	// the settings the node is filtered and shown with: its context's
	public Config2 getConfig() {
		return getContext();
	}

	// the project the node's files belong to, once it is attached to one
	public ProjectContext getProjectContext() {
		return projectContext;
	}

	public void attach(EventBus eventBus, ProjectContext context) {
		this.projectContext = context;
	}

	public Item3 getParentNode() {
		return parentNode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	// the node's label: its name, unless a kind of node labels itself otherwise
	public String getLabel() {
		return getName();
	}

	/**
	 * Null becomes "". The event posts the node itself, as fireChanged does, and only when there
	 * is a bus.
	 */
	public void setName(String name, boolean notify) {
		this.name = name == null ? "" : name;
		if (notify && eventBus != null) {
			eventBus.post(this);
		}
	}

	public void fireChanged() {
		if (eventBus != null) {
			eventBus.post(this);
		}
	}

	// the colour the item is drawn in (null: its kind's own); a change is told to its views when asked to
	public Color getColor() {
		return color;
	}

	/**
	 * Without force, an equal colour (both null included) is a no-op that fires nothing. With
	 * force, the colour is reassigned and may fire even when unchanged.
	 */
	public void setColor(Color color, boolean force, boolean notify) {
		if (!force && Objects.equals(color, this.color)) {
			return;
		}
		this.color = color;
		if (notify) {
			fireChanged();
		}
	}

	// the name of the item's kind, as reports and menus show it
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible, boolean notify) {
		this.visible = visible;
		if (notify) {
			fireChanged();
		}
	}

	// the state flags of an item, as a solid's: 4 shown
	public boolean hasFlag(byte flag) {
		// Only flag 4 is recognised; any other value gives false.
		return flag == 4 && isVisible();
	}

	// the node's visibility as it was last stored, to be handed to a node that takes its place
	public record DisplayState(boolean visible, boolean visibleIn3D, boolean visibleInMap) {
	}

	private DisplayState displayState = new DisplayState(true, true, true);
	// 0 opaque to 1 clear
	private float transparency;

	/**
	 * Snapshot of the three visibility flags; later setVisible... calls don't alter it until it is
	 * stored again.
	 */
	public void storeDisplayProperties() {
		displayState = new DisplayState(visible, visibleIn3D, visibleInMap);
	}

	public DisplayState getDisplayState() {
		return displayState;
	}

	/**
	 * Null is ignored. Otherwise all three flags and the stored state are replaced together;
	 * propagate is not read.
	 */
	public void applyDisplayState(DisplayState state, boolean notify, boolean propagate) {
		if (state == null) {
			return;
		}
		visible = state.visible();
		visibleIn3D = state.visibleIn3D();
		visibleInMap = state.visibleInMap();
		displayState = state;
		if (notify) {
			fireChanged();
		}
	}

	// a disabled node is not shown (GUESS: enabling is showing)
	public void setEnabled(boolean enabled, boolean notify) {
		setVisible(enabled, notify);
	}

	/**
	 * Stored as given; the 0..1 range is not checked.
	 */
	public void setTransparency(float transparency, boolean notify) {
		this.transparency = transparency;
		if (notify) {
			fireChanged();
		}
	}

	// the node changed: its views hear of it when asked
	public void markModified(boolean notify) {
		if (notify) {
			fireChanged();
		}
	}

	public void updateDisplay() {
		fireChanged();
	}

	public void firePropertyChange(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean merge) {
		if (notify) {
			fireChanged();
		}
	}

	// the node's own transform, which its local bounds hold
	public DataBundle getLocalTransform() {
		return getLocalBounds();
	}

	public boolean isVisibleIn3D() {
		return visibleIn3D;
	}

	public void setVisibleIn3D(boolean visible, boolean notify) {
		this.visibleIn3D = visible;
		if (notify) {
			fireChanged();
		}
	}

	public boolean isVisibleInMap() {
		return visibleInMap;
	}

	public void setVisibleInMap(boolean visible, boolean notify) {
		this.visibleInMap = visible;
		if (notify) {
			fireChanged();
		}
	}

	// the bounds follow the item's current values
	public void update() {
		rebuildBounds();
	}

	public void refresh() {
		update();
	}

	// a shown item can be selected (GUESS)
	public boolean isSelectable() {
		return isVisible();
	}

	// the item selected along with it: the node it hangs from (GUESS)
	public Item3 getRelated() {
		return getParentNode();
	}

	// a locked item is one that cannot be edited
	public boolean isLocked() {
		return isReadOnly();
	}

	public void setTitle(String title) {
		setName(title, false);
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	// the layer the item is drawn in, its tag and its style; a change is told to its views when asked to
	public void setLayer(float layer, boolean notify) {
		this.layer = layer;
		if (notify) {
			fireChanged();
		}
	}

	public void setTag(String tag, boolean notify) {
		this.tag = tag;
		if (notify) {
			fireChanged();
		}
	}

	public void setStyle(String style, boolean notify) {
		this.style = style;
		if (notify) {
			fireChanged();
		}
	}

	// the undoable form: the layer change is not kept for undo here
	public void setLayer(float layer, boolean notify, boolean undoable) {
		setLayer(layer, notify);
	}

	// a node is no point cloud unless its kind says so (PointCloudImport2)
	public boolean isPointCloud() {
		return false;
	}

	public float getLayer() {
		return layer;
	}

	// the size factor the node is drawn with (ContainerNode's sizeFactor twin); a change is told to its views when asked to
	private float shadows = 1f;

	public float getShadows() {
		return shadows;
	}

	public void setShadows(float shadows, boolean notify) {
		this.shadows = shadows;
		if (notify) {
			fireChanged();
		}
	}

	// the node that this one wraps (ContainerNode keeps its own)
	private Item3 child;

	protected void setChild(Item3 child) {
		this.child = child;
	}

	// set while a job (an import) works on the node; its views hear when it ends
	private boolean running;

	/**
	 * Only the end of a run fires; starting one stays silent.
	 */
	public void setRunning(boolean running) {
		this.running = running;
		if (!running) {
			fireChanged();
		}
	}

	// the title of the node as a message (its name by default)
	public Messages getTitleMessage() {
		return new Messages(getName());
	}

	// a node can be moved unless its kind says otherwise (GUESS of the default)
	public boolean isTransformable() {
		return true;
	}

	public boolean isRoot() {
		return parentNode == null;
	}

	// the state of the extract action: open while the node can be edited (GUESS)
	public ItemState getExtractState() {
		return isReadOnly() ? ItemState.DISABLED : ItemState.ENABLED;
	}

	// one of the node's properties changed from the given value: its views hear of it
	public void firePropertyChanged(PropertyKey key, Object oldValue) {
		firePropertyChange(key, oldValue, true, false, false);
	}

	public void recordEdit(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean merge) {
		firePropertyChange(key, oldValue, notify, undoable, merge);
	}

	// the node's shape changed in the given way: its bus hears of it
	public void notifyChange(ChangeType type, boolean propagate) {
		// Posts the change type along with the node, unlike fireChanged; propagate is not read.
		if (eventBus != null) {
			eventBus.post(type, this);
		}
	}

	// the bounds follow a new transform
	public void refreshTransform() {
		update();
	}

	// the node's placement matrix: its own transform (ShapeBase3 keeps one of its own)
	public DataBundle getMatrix() {
		return getLocalTransform();
	}

	// the node's transform in the world: its own one where its kind does not combine it with others (GUESS)
	public DataBundle getWorldTransform() {
		return getLocalTransform();
	}

	public Item3 getParent() {
		return getParentNode();
	}

	// the place of the item among the leaves of its owner; -1 without one
	public int getIndex() {
		// Also -1 when the owner's leaves do not hold this node.
		return owner != null ? owner.getLeaves().indexOf(this) : -1;
	}

	// the number of nodes above this one
	public int getDepth() {
		// A root gives 0 and its child 1. The walk follows getParent, so a parent chain that loops
		// back never ends.
		int depth = 0;
		for (Item3 node = getParent(); node != null; node = node.getParent()) {
			depth++;
		}
		return depth;
	}

	// the node takes the matrix as its own transform
	public void setMatrix(DataBundle matrix) {
		// Writes into the object getLocalBounds returns, then refreshes, so the matrix is in place
		// before the bounds are rebuilt.
		getLocalBounds().set(matrix);
		refreshTransform();
	}

	// the placement matrix the settings give the node (as Item5's)
	public DataBundle resolveTransform(Settings2 settings) {
		return Item5.computeMatrix(settings, null);
	}

	public void setProperty(String key, Object value, boolean notify) {
		putAttribute(key, value, notify);
	}

	// the node as one line of text: the name it is shown under
	public String describe() {
		return getDisplayName();
	}

	// a plain node is neither pinned in place nor drawn as an overlay
	public boolean isPinned() {
		return false;
	}

	public boolean isOverlay() {
		return false;
	}

	// the handles may move the node where it can be moved
	public boolean isManipulable() {
		return isTransformable();
	}

	// the node leaves the scene (it has no children of its own to take along)
	public void remove(boolean deep) {
		// deep is not read; removal is dispose with the removal event fired.
		dispose(true);
	}

	// the item's own colour is dropped, it is drawn in its kind's colour again (GUESS: the flags a recolouring export clears)
	public void clearFlags() {
		// force is false, so a node that already has no colour fires nothing.
		setColor(null, false, true);
	}

	// told that one of the node's display modes changed (001 twin: Change.onStateChanged); a node that wraps others passes it on
	public void applyFlag(DisplayMode mode, boolean inherit, boolean notify) {
		if (notify) {
			fireChanged();
		}
	}

	// the property keys the node answers for itself; its attributes are kept by name
	public Stream<PropertyKey> streamChildren() {
		return Stream.empty();
	}

	// the node listens on its bus while it is in the scene
	public void updateListeners(boolean add) {
		// Without a bus there is nothing to register with or leave.
		if (eventBus == null) {
			return;
		}
		if (add) {
			eventBus.register(this);
		} else {
			eventBus.unregister(this);
		}
	}

	/**
	 * The node leaves the bus before the removal event goes out.
	 */
	public void dispose(boolean fireEvents) {
		updateListeners(false);
		if (fireEvents && eventBus != null) {
			eventBus.post(ChangeType.ITEM_REMOVED, this);
		}
	}

	public void setPanel(BasePanel panel) {
		this.panel = panel;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	// a value no menu function names is the attribute of that name (as 002 SolidMenuItems.getPropertyValue)
	public Object invoke(String function, String... args) {
		return attributes.getValue(function);
	}

	public void putAttribute(String key, Object value, boolean notify) {
		attributes.putValue(key, value);
		if (notify && eventBus != null) {
			eventBus.post(this);
		}
	}

	// the attribute kept under the key's name
	@Override
	public Object getValue(PropertyKey key) {
		// Looks up key.name(), so a PropertyKey and a plain string with the same name share one
		// attribute.
		return attributes.getValue(key.name());
	}

	/**
	 * Always answers true once the attribute is put.
	 */
	@Override
	public boolean setValue(PropertyKey key, Object value, boolean notify) {
		putAttribute(key.name(), value, notify);
		return true;
	}

	public void put(String key, String value, boolean notify) {
		putAttribute(key, value, notify);
	}

	/**
	 * Posts even when the key was absent.
	 */
	public void removeAttribute(String key, boolean notify) {
		attributes.remove(key);
		if (notify && eventBus != null) {
			eventBus.post(this);
		}
	}

	public Object evaluate(String expression) {
		return Resolver.resolve(expression, this);
	}

	/**
	 * A null result becomes "", so this never answers null.
	 */
	public Object evaluateString(String expression) {
		Object value = evaluate(expression);
		return value == null ? "" : value.toString();
	}

	public String getText() {
		return getDisplayName();
	}

	// drawn, and the view showing it is on screen
	public boolean isVisibleTo(ComponentHost<?> view) {
		// A null view gives false.
		return isDrawn() && view != null && !view.isCollapsed();
	}

	// the value the item shows: the one its maker set (a surface takes the id of the scene it is made in), else its name
	private String value;
	// the options text, the source with the offsets per axis, and the target the item was made with (as ShapeBase3
	// keeps them for a shape; GUESS: the flags of setAttach and setSource's notify are not kept)
	private String options;
	private Object source;
	private final boolean[] sourceOffsets = new boolean[3];
	private Object attachTarget;

	// how much a pick of the item counts: items keep no importance of their own, so the default given (GUESS)
	public double getImportance(double defaultImportance) {
		return defaultImportance;
	}

	public String getValue() {
		// Falls back to the name while no value has been set.
		return value != null ? value : getName();
	}

	public void setValue(String value) {
		this.value = value;
	}

	// what the item's values are edited through: the item itself (GUESS; an editor compares it with its target)
	public ActionSource getConfigurable() {
		return this;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * frame is not kept; the three offsets are stored for x, y and z in that order.
	 */
	public void setSource(Object source, Object frame, boolean offsetX, boolean offsetY, boolean offsetZ, boolean notify) {
		this.source = source;
		sourceOffsets[0] = offsetX;
		sourceOffsets[1] = offsetY;
		sourceOffsets[2] = offsetZ;
	}

	public void setAttach(Object target, boolean attach, boolean notify) {
		this.attachTarget = target;
	}

	// what the item is drawn with: a java3d geometry or a list of them; an item draws none of its own (shapes answer theirs)
	public Object getGeometry() {
		return null;
	}

	// up to limit points drawn at random in the item's bounds grown by the radius; none without bounds (GUESS)
	public List<ScanPoint> samplePoints(double radius, double limit, java.util.Random random) {
		// Each axis spans min - radius to max + radius: x bounds 0..10 with radius 1 draw x in
		// [-1, 11). limit is truncated to an int, so 2.9 gives 2 points and a negative limit gives
		// none.
		List<ScanPoint> points = new ArrayList<>();
		if (!Transform.isValid(currentBounds)) {
			return points;
		}
		Point32 min = currentBounds.getMin();
		Point32 max = currentBounds.getMax();
		for (int i = 0; i < (int) limit; i++) {
			points.add(new PointFeature(new Point32(min.x - radius + random.nextDouble() * (max.x - min.x + 2 * radius),
					min.y - radius + random.nextDouble() * (max.y - min.y + 2 * radius),
					min.z - radius + random.nextDouble() * (max.z - min.z + 2 * radius))));
		}
		return points;
	}

	public Transform getCurrentBounds() {
		return currentBounds;
	}

	// a copy of the bounds as the node stands now, for callers to grow or combine
	public Transform getTransform() {
		// Always a new box, empty when there are no bounds; never null.
		Transform box = new Transform();
		if (currentBounds != null) {
			box.set(currentBounds);
		}
		return box;
	}

	public Transform getInitialBounds() {
		return initialBounds;
	}

	// the bounds follow the transform; a kind with its own geometry moves that too
	public void applyTransform(DataBundle transform) {
		// Does nothing without bounds. The combined result replaces currentBounds only, and
		// initialBounds is left untouched.
		if (currentBounds != null) {
			currentBounds = currentBounds.combine(transform);
		}
	}

	/**
	 * Vertices plus points; triangles and lines are not counted.
	 */
	public int getSize() {
		return getVertexCount() + getPointCount();
	}

	public abstract DataBundle getBounds();

	public abstract DataBundle getLocalBounds();

	public abstract boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes);

	public abstract Point33 getShapeInfo();

	public abstract int getTypeId();

	public abstract boolean hasDisplayedChildren();

	// brings the node up to date once it is made (kinds with derived values recompute them)
	public void initialize() {
		rebuildBounds();
	}

	public void updateBounds() {
		rebuildBounds();
	}

	// the node changed: its views hear of it
	public void markChanged() {
		fireChanged();
	}

	// the bounds the node was first built with are kept from the first time they are known
	public void rebuildBounds() {
		if (initialBounds == null && currentBounds != null) {
			// A copy, so later changes to currentBounds do not reach the initial bounds.
			initialBounds = new Transform();
			initialBounds.set(currentBounds);
		}
	}

	public abstract void parseAttributes(List<String> attributeLines, Account account);

	// the attributes as "key=value" lines
	public List<String> describeLines() {
		// One line per attribute in the map's own iteration order, e.g. "width=2".
		List<String> lines = new ArrayList<>();
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			lines.add(entry.getKey() + "=" + entry.getValue());
		}
		return lines;
	}

	// the text beside the node in reports: its line, or every attribute line when the full text is asked for
	public String getDetails(boolean full) {
		// The full text joins the attribute lines with "\n".
		return full ? String.join("\n", describeLines()) : getText();
	}

	// the node's bounds as a box (empty while it has none)
	public BoundingBox getBox() {
		BoundingBox box = new BoundingBox();
		if (currentBounds != null) {
			box.add(currentBounds.getMin());
			box.add(currentBounds.getMax());
		}
		return box;
	}

	// the region the node takes: its bounds box (FileLoader.loadFile takes the same box as its region)
	public Transform getRegion() {
		return getTransform();
	}

	// the spacing of the node's points; a node that is no point cloud has none (PointCloudImport2 gives its own)
	public double getResolution() {
		// NaN never equals itself, so test with Double.isNaN.
		return Double.NaN;
	}

	// what holds the node in its frame: its configuration (GUESS), whose matrix places it
	public Config2 getHolder() {
		return getConfig();
	}

	public String describe(boolean full) {
		return full ? getDetails(true) : describe();
	}

	// the three shares the reports show as percentages, kept as the attributes "ratio1".."ratio3" (GUESS of the keys);
	// -1 where none is kept
	public double getPrimaryRatio() {
		return ratio("ratio1");
	}

	public double getSecondaryRatio() {
		return ratio("ratio2");
	}

	public double getTertiaryRatio() {
		return ratio("ratio3");
	}

	public double getFirstRatio() {
		return getPrimaryRatio();
	}

	public double getSecondRatio() {
		return getSecondaryRatio();
	}

	public double getThirdRatio() {
		return getTertiaryRatio();
	}

	/**
	 * Numbers are taken as they are and anything else is parsed as text: "0.25" gives 0.25, while
	 * "25%", an absent key or unparsable text give -1.
	 */
	private double ratio(String key) {
		Object value = attributes.get(key);
		if (value instanceof Number number) {
			return number.doubleValue();
		}
		try {
			return value != null ? Double.parseDouble(value.toString()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// GUESS: a node without a label is named after its level in the tree
	public static String defaultName(int depth) {
		// defaultName(2) gives "Level2".
		return "Level" + depth;
	}

	// GUESS: a type id stands for itself where no kind registers a name
	public static String nameOf(int typeId) {
		// nameOf(7) gives "type 7".
		return "type " + typeId;
	}

	public int getType() {
		return getTypeId();
	}

	// the report files (ReportFiles): the base offers no legacy or summary table of its own; kinds that do override these
	public boolean hasLegacyFormat() {
		return false;
	}

	public boolean hasSummaryFormat() {
		return false;
	}

	public List<String> getColumnNames() {
		List<String> names = new ArrayList<>();
		for (Object key : attributes.keySet()) {
			names.add(String.valueOf(key));
		}
		return names;
	}

	// one line: the attribute values in the order of getColumnNames
	public void writeLegacy(java.io.BufferedWriter writer) throws IOException {
		// Tab-separated on one line. keySet and values read the same map between changes, so the
		// order matches getColumnNames. Tabs or newlines inside values are written as they are.
		List<String> values = new ArrayList<>();
		for (Object value : attributes.values()) {
			values.add(String.valueOf(value));
		}
		writer.write(String.join("\t", values));
		writer.newLine();
	}

	/**
	 * The display name first, then one key=value line per attribute.
	 */
	public void writeSummary(java.io.BufferedWriter writer) throws IOException {
		writer.write(getDisplayName());
		writer.newLine();
		for (String line : describeLines()) {
			writer.write(line);
			writer.newLine();
		}
	}

	// the node as saveItem writes it; GUESS: the transform is the frame the reader places it in, not applied here
	public void writeBinary(BinaryWriter writer, geometry.Matrix2 transform) {
		saveItem(new WriterOptions().setOutput(writer));
	}

	// left out of the checks (PathChecker) when its "excluded" attribute is set (GUESS of the key)
	public boolean isExcluded() {
		// Only Boolean.TRUE counts; the string "true" does not.
		return Boolean.TRUE.equals(attributes.get("excluded"));
	}

	// the item a leaf belongs to (ActionMenuProvider hands its leaves their owner)
	private Item4 owner;

	public Item4 getOwner() {
		return owner;
	}

	public void setOwner(Item4 owner) {
		this.owner = owner;
	}

	public abstract boolean canAcceptChild(ConstraintManager tpDnDConstraints, AppearanceProvider currentTool);

	public abstract int getChildCount();

	public abstract Point33 getChildAt(int index, boolean toolTip);

	public abstract String getDisplayName();

	public abstract int getDimensions();

	public abstract boolean isDrawn();

	public abstract boolean isSerializable();

	public abstract boolean writeBounds(ByteBuffer byteBuffer);

	// the group the node's shapes go into, detachable so the node can leave the scene
	public BranchGroup buildBranchGroup(AppearanceProvider currentTool) {
		// Java 3D accepts capability bits only before a group is live or compiled, and detach() on
		// a group without ALLOW_DETACH throws.
		BranchGroup group = new BranchGroup();
		group.setCapability(BranchGroup.ALLOW_DETACH);
		return group;
	}

	public abstract IntersectionResult intersect(boolean bLocalCoordinates, boolean findClosest, double pointX, int pointY, double pointZ, boolean intersectBelowSurface, boolean checkBoundsFirst);

	public abstract boolean isRenderable();

	public abstract int getVertexCount();

	public abstract int getTriangleCount();

	public abstract int getLineCount();

	public abstract int getPointCount();

	public abstract void save(WriterOptions options);

	// the node as a container keeps it among others: its type id, then what save writes (NodeReader.read reads it back)
	public void saveItem(WriterOptions options) {
		// The type id goes first so a reader can pick the kind before the body. If that write
		// fails, the error is logged and save is skipped, so the stream never holds a body without
		// its id.
		try {
			options.getOutput().writeInt(getTypeId());
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			return;
		}
		save(options);
	}

	public void writeTo(StreamWriter writer) {
		saveItem(new WriterOptions().setOutput(writer.getStream()));
	}

	public abstract boolean load(DataInputStream input, String geoLocation, String name);

	public abstract boolean isDirty();

	public abstract boolean supportsEditing();

	public abstract boolean getBooleanOption();

	public abstract void onReset();

	public abstract double distanceTo(double x, double y, double z);

	public abstract boolean intersectsBox(Transform otherTransform);

	public abstract Context computeIntersection(Point32 localPoint, Vector3 localDirection);

	public abstract void onAttachChanged(boolean newAttachState);

	public abstract boolean intersectsPoint(double x, double y, double z);
}
