package unnamed;

import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Transform3D2;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point3d;

public abstract class Change implements ActiveTool {

	public static boolean active = true;
	public static boolean SHOW_BOUNDS = false;

	private static long nextId = 1;

	protected AppContext3 context;
	protected AudioContent parent;
	protected Transform3D2 transform;
	protected BoundingBox extents;
	protected BoundingBox origin;

	private final long id;
	private String name = "";
	private String label = "";
	private long key;
	private byte flags;
	private Color color = Color.GRAY;
	private String notes = "";
	private float scale = 1f;
	private float radius;
	private boolean visible = true, selectable = true, movable = true, locked, hidden, highlighted, selected;
	// an inactive item is left out of what is played and exported
	private boolean activated = true;
	private Date creationDate = new Date();
	private Date modificationDate;
	private final Map<String, Object> properties = new LinkedHashMap<>();
	private String material, layer;
	private Object target, part;
	private Change parentNode;
	private boolean drawMode, drawTexture, drawShading;

	protected Change() {
		synchronized (Change.class) {
			id = nextId++;
		}
	}

	protected Change(AppContext3 context, Change template) {
		this();
		this.context = context;
		if (template != null) {
			name = template.name;
			label = template.label;
			scale = template.scale;
			radius = template.radius;
			transform = template.transform;
			properties.putAll(template.properties);
		}
	}

	public static String typeName(int typeId) {
		return "#" + typeId;
	}

	public static String defaultName(int index) {
		return "Item " + index;
	}

	public abstract int getTypeId();

	public String getTypeName() {
		return typeName(getTypeId());
	}

	// changes of one kind are grouped (and written) together
	public String getGroupName() {
		return getTypeName();
	}

	public Change snapshot() {
		return this;
	}

	public boolean isValid() {
		return true;
	}

	public boolean isInvalid() {
		return !isValid();
	}

	public boolean isOk() {
		return isValid();
	}

	public void initialize() {
	}

	public void refresh() {
	}

	public void refreshLayout() {
	}

	public void updateBounds() {
	}

	public void update(boolean rebuild, boolean notify) {
		if (rebuild)
			updateBounds();
		refresh();
	}

	// the change's geometry made again from what it keeps: its bounds, then its view
	public void updateGeometry() {
		update(true, false);
	}

	// makes a change read from a file ready for use: its bounds and its state again (GUESS)
	public void prepare() {
		update(true, false);
	}

	public void attach(boolean asNewItem) {
		if (asNewItem)
			modificationDate = new Date();
	}

	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
		this.name = name == null ? "" : name;
	}

	public String getLabel() {
		return label.isEmpty() ? name : label;
	}

	public void setLabel(String label, boolean notify) {
		this.label = label == null ? "" : label;
	}

	// the title shown for the change is its label
	public void setTitle(String title, boolean notify) {
		setLabel(title, notify);
	}

	// the change was modified now
	public void markDirty() {
		modificationDate = new Date();
	}

	public String getPrefix() {
		return getLabel();
	}

	public long getKey() {
		return key;
	}

	public boolean matches(long key) {
		return this.key == key;
	}

	public void setKey(long key, boolean notify) {
		this.key = key;
	}

	// what the item refers to: what it is attached to (its target)
	public Object getLink() {
		return getTarget();
	}

	// the group the item is the child of, none outside a group
	public Change getParentNode() {
		return parentNode;
	}

	void setParentNode(Change parentNode) {
		this.parentNode = parentNode;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material, boolean notify) {
		this.material = material;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer, boolean notify) {
		this.layer = layer;
	}

	// what the item is attached to, none until set
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target, boolean attach, boolean notify) {
		this.target = target;
	}

	public boolean getDrawMode() {
		return drawMode;
	}

	public boolean getDrawTexture() {
		return drawTexture;
	}

	public boolean getDrawShading() {
		return drawShading;
	}

	// the part the item belongs to and how it is drawn (the second argument is not kept)
	public void setPart(Object part, Object unused, boolean drawMode, boolean drawTexture, boolean drawShading, boolean notify) {
		this.part = part;
		this.drawMode = drawMode;
		this.drawTexture = drawTexture;
		this.drawShading = drawShading;
	}

	// a text key (the item's tag): kept with its properties (GUESS: under "key")
	public void setKey(String key, boolean notify) {
		setProperty("key", key);
	}

	// the unit the item's values are given in: kept with its properties (GUESS: under "unit")
	public void setUnit(String unit) {
		setProperty("unit", unit);
	}

	public AudioContent getParent() {
		return parent;
	}

	public void setParent(AudioContent parent) {
		this.parent = parent;
	}

	// the position of this item among its parent's items
	public int getIndex() {
		return parent == null ? 0 : parent.getItems().indexOf(this);
	}

	// the bundle of the content the change lies in (a shape keeps its own)
	// the frame the change's points are given in: its bundle's
	public ActionCommand getFrame() {
		return getBundle();
	}

	public BundleBase getBundle() {
		return parent != null ? parent.getBundle() : null;
	}

	// the document of the content the change is in
	public Document3 getDocument() {
		return parent == null ? null : parent.getDocument();
	}

	public AudioContent getContainer() {
		return parent;
	}

	public AppContext3 getContext() {
		return context;
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(byte flag, boolean on) {
		flags = (byte) (on ? flags | flag : flags & ~flag);
	}

	// the item's state flags cleared (after an export has written it)
	public void resetState() {
		flags = 0;
	}

	// the notes the user wrote on the item
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes == null ? "" : notes;
	}

	public Color getColor() {
		return color;
	}

	// force sets the colour even where it is the same; notify tells that the appearance changed
	public void setColor(Color color, boolean force, boolean notify) {
		if (!force && color.equals(this.color)) {
			return;
		}
		this.color = color;
		if (notify) {
			apply(ChangeType.APPEARANCE_MODIFIED, true);
		}
	}

	// a coloured export: the item takes on the colour of the content it lies in
	public void applyColor() {
		if (parent != null) {
			setColor(parent.getColor(), false, true);
		}
	}

	public Transform3D2 getTransform() {
		return transform;
	}

	public void setTransform(Transform3D2 transform) {
		this.transform = transform;
	}

	// places the change by the matrix: the matrix after its own placement (the loader's frame of the file)
	public void transform(Transform3D2 matrix) {
		if (matrix == null)
			return;
		if (transform == null)
			transform = new Transform3D2(matrix);
		else
			transform.mul(matrix, transform);
	}

	// ends the loading of a change read from a file: its bounds and its state again, listeners told (GUESS, as prepare)
	public void finish() {
		update(true, true);
	}

	// the item's placement as a matrix: its transform, the identity without one
	public Matrix getModelTransform() {
		Matrix matrix = new Matrix();
		Transform3D2 t = getTransform();
		if (t != null)
			matrix.set(t);
		else
			matrix.setIdentity();
		return matrix;
	}

	public Transform3D2 getLocalTransform() {
		return transform;
	}

	public Transform3D2 getGlobalTransform() {
		return transform;
	}

	public boolean moveBy(float x, float y, float z, boolean notify) {
		return false;
	}

	public FloatPoint3 getReferencePoint() {
		return null;
	}

	// the box around the change (a copy of its extents), none where it has none
	public BoundingBox getDistanceField() {
		return extents != null ? new BoundingBox(extents) : null;
	}

	public BoundingBox createBoundingBox() {
		return getDistanceField();
	}

	// where the ray first meets the box around the change, with the normal of the face it enters by; none when it misses
	// (GUESS: the change's box stands for its shape)
	public Intersection findIntersection(geometry2.DoublePoint3 origin, geometry2.DoubleVector3 direction) {
		BoundingBox box = getDistanceField();
		if (box == null || box.isEmpty() || origin == null || direction == null)
			return null;
		double[] o = { origin.x, origin.y, origin.z };
		double[] d = { direction.x, direction.y, direction.z };
		double[] min = { box.getMin().getXValue(), box.getMin().getYValue(), box.getMin().getZValue() };
		double[] max = { box.getMax().getXValue(), box.getMax().getYValue(), box.getMax().getZValue() };
		double enter = 0, leave = Double.POSITIVE_INFINITY;
		int axis = -1;
		for (int i = 0; i < 3; i++) {
			if (d[i] == 0) {
				if (o[i] < min[i] || o[i] > max[i])
					return null;
				continue;
			}
			double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
			if (t1 > t2) {
				double t = t1;
				t1 = t2;
				t2 = t;
			}
			if (t1 > enter) {
				enter = t1;
				axis = i;
			}
			leave = Math.min(leave, t2);
			if (enter > leave)
				return null;
		}
		geometry2.DoublePoint3 hit = new geometry2.DoublePoint3(o[0] + enter * d[0], o[1] + enter * d[1], o[2] + enter * d[2]);
		geometry2.FloatVector3 normal = new geometry2.FloatVector3();
		if (axis >= 0) {
			float sign = d[axis] > 0 ? -1f : 1f;
			normal.set(axis == 0 ? sign : 0f, axis == 1 ? sign : 0f, axis == 2 ? sign : 0f);
		}
		return new Intersection(hit, normal);
	}

	public BoundingBox getExtents() {
		return extents;
	}

	// the change checked against the extra items of the scope: a fit model keeping the change as layer (excluded when
	// reversed) and the extra items as excluded ones; GUESS: the mode is the model's quality level
	public Guard3 checkCollisions(BundleBase scope, List<ExtraItem> extras, boolean reversed, int mode) {
		List<settings.LayerEntry> kept = new ArrayList<>();
		kept.add(new settings.LayerEntry(this, reversed ? settings.IsolateMode.EXCLUDE : settings.IsolateMode.ISOLATE));
		Guard3 check = new Guard3();
		check.setLayers(null, kept, extras, false, mode, 0);
		return check;
	}

	public BoundingBox getCenter() {
		return origin;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale, boolean notify) {
		this.scale = scale;
	}

	public float getDefaultScale() {
		return 1f;
	}

	public void rescale(float scale, boolean relative, boolean notify) {
		this.scale = relative ? this.scale * scale : scale;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius, boolean notify) {
		this.radius = radius;
	}

	public boolean isContainer() {
		return false;
	}

	public int getChildCount() {
		return 0;
	}

	// the change's child elements: a plain change has none (as getChildCount)
	public List<ElementData> getChildren() {
		return new ArrayList<>();
	}

	// the change's own geometry to draw: none for a plain change (a multi-element group builds its own)
	public Object getGeometry() {
		return null;
	}

	public FloatPoint3 findChild(int refId, boolean includeInHidden) {
		return null;
	}

	public int getFaceCount() {
		return 0;
	}

	public int getVertexCount() {
		return 0;
	}

	// GUESS: an item's size is its vertex count
	public int getSize() {
		return getVertexCount();
	}

	// the placement the settings keep (a set's reference or the item's own properties)
	public Matrix transformOf(Map<?, ?> settings) {
		return readTransform(settings);
	}

	public int getEdgeCount() {
		return 0;
	}

	public int getLineCount() {
		return 0;
	}

	public int getHandleCount() {
		return 0;
	}

	public Stream<CheckItem> getAttributeIds() {
		return Stream.empty();
	}

	public Object getAttribute(CheckItem id) {
		return properties.get(id.getKey());
	}

	// a change's table cell is its attribute of the column's key
	@Override
	public Object getCellValue(CheckItem column) {
		return column != null ? getAttribute(column) : null;
	}

	public boolean setAttribute(CheckItem id, Object value, boolean undoable) {
		properties.put(id.getKey(), value);
		return true;
	}

	// the attribute was changed from the old value (kept for an undo): the change is refreshed where asked
	public boolean applyAttribute(CheckItem id, Object oldValue, boolean changed, boolean notify, boolean refresh) {
		if (changed && refresh)
			refresh();
		return changed;
	}

	public EditMode getAttributeState(CheckItem id, Object actual) {
		return locked ? EditMode.READ_ONLY : EditMode.ENABLED;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public void setAttribute(String key, Object value) {
		setProperty(key, value);
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}

	public Object getField(String key) {
		return properties.get(key);
	}

	public void setField(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	public void loadFromLines(List<String> lines, Checker checker) {
	}

	public List<String> describe() {
		List<String> result = new ArrayList<>();
		result.add(getTypeName() + " " + getLabel());
		return result;
	}

	// the files the item's properties name (Path or File values), each mapped to its place in the output folder: kept
	// relative to the base folder where it lies under it, else by its name; with verify only the files that exist
	public void collectPaths(Map<Path, Path> map, File sourceFile, Path outputFolder, Path baseDir, boolean verify) {
		for (Object value : properties.values()) {
			Path path = value instanceof Path p ? p : value instanceof File f ? f.toPath() : null;
			if (path == null || path.getFileName() == null || verify && !Files.exists(path))
				continue;
			Path relative = baseDir != null && path.startsWith(baseDir) ? baseDir.relativize(path) : path.getFileName();
			map.put(path, outputFolder.resolve(relative.toString()));
		}
	}

	// whether the item writes a row into a category's summary file (CSV) and lines into its detail file (text)
	public boolean isEnabledCsv() {
		return true;
	}

	public boolean isEnabledTxt() {
		return true;
	}

	// the columns of the item's summary row: the names of its properties
	public List<String> getExtra() {
		return new ArrayList<>(properties.keySet());
	}

	// the summary row: the values of the properties, tab-separated
	public void writeTo(BufferedWriter writer) throws IOException {
		List<String> values = new ArrayList<>();
		for (Object value : properties.values())
			values.add(String.valueOf(value));
		writer.write(String.join("\t", values));
		writer.newLine();
	}

	// the detail lines: what describe() says of the item
	public void writeLine(BufferedWriter writer) throws IOException {
		for (String line : describe()) {
			writer.write(line);
			writer.newLine();
		}
	}

	// the data line of the item: its name and reference point, the point scaled (none for an item without one)
	public void exportTo(DataWriter writer, Matrix scale) {
		FloatPoint3 point = getReferencePoint();
		if (point == null)
			return;
		Point3d p = new Point3d(point.x, point.y, point.z);
		if (scale != null)
			scale.transform(p);
		writer.println(getName() + " " + p.x + " " + p.y + " " + p.z);
	}

	// the change as one line of text; with the type, as describe() writes it
	public String describe(boolean withType) {
		return withType ? getTypeName() + " " + getLabel() : getLabel();
	}

	public BranchGroup createBranchGroup(AppearanceProvider appearance) {
		return null;
	}

	// the change's shapes in a render node for that view (for the owner that shows them; the owner is not read)
	public RenderNode buildNode(AppearanceProvider appearance, DesignObject owner) {
		RenderNode node = new RenderNode(appearance);
		BranchGroup shapes = createBranchGroup(appearance);
		if (shapes != null)
			node.addChild(shapes);
		return node;
	}

	public Intersection computeIntersection(boolean pickRear, boolean crossing, double tmin, int index, double tmax,
			boolean crossingEnabled, boolean closeLoop) {
		return null;
	}

	public boolean acceptsDrop(ManipulatorController picker, AppearanceProvider appearance) {
		return false;
	}

	public boolean containsPoint(double x, double y, double z) {
		return false;
	}

	// a change without geometry is nowhere near a point, fits no box and builds no mesh; shapes override these
	public double distanceTo(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

	public boolean fitsInside(BoundingBox extents) {
		return false;
	}

	public Mesh buildGeometry(geometry2.Vector3 origin, geometry2.DoubleVector3 direction) {
		return null;
	}

	public void writeTo(WriteContext ctx) {
		write(ctx);
	}

	public void write(WriteContext ctx) {
		try {
			DataOutputStream os = ctx.getStream();
			os.writeUTF(name);
			os.writeUTF(label);
			os.writeFloat(scale);
		} catch (IOException ex) {
			Log.logger.error(Log.format(ex));
		}
	}

	public boolean readFrom(DataInputStream is, String assemblyName, String origin) {
		try {
			name = is.readUTF();
			label = is.readUTF();
			scale = is.readFloat();
			return true;
		} catch (IOException ex) {
			Log.logger.error(Log.format(ex));
			return false;
		}
	}

	public boolean writeBounds(ByteBuffer buffer) {
		return false;
	}

	public void onStateChanged(DisplayMode mode, boolean select, boolean refresh) {
		if (refresh)
			refresh();
	}

	public boolean isVisible() {
		return visible && !hidden;
	}

	public void setVisible(boolean visible, boolean refresh) {
		this.visible = visible;
		if (refresh)
			refresh();
	}

	public boolean isVisibleEnabled() {
		return visible;
	}

	// whether the item takes part in a merge's output: it is shown (GUESS: not hidden and visible)
	public boolean isAudible() {
		return visible && !hidden;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable, boolean refresh) {
		this.selectable = selectable;
		if (refresh)
			refresh();
	}

	public boolean isMovable() {
		return movable;
	}

	public boolean isMovableEnabled() {
		return movable;
	}

	public void setMovable(boolean movable, boolean refresh) {
		this.movable = movable;
		if (refresh)
			refresh();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setLocked(boolean locked, boolean recursive) {
		setLocked(locked);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden, boolean refresh) {
		this.hidden = hidden;
		if (refresh)
			refresh();
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isActive() {
		return activated;
	}

	@Override
	public void setActive(boolean active) {
		this.activated = active;
	}

	public void setHighlighted(boolean on) {
		highlighted = on;
	}

	public void setHighlighted(boolean on, boolean recursive) {
		setHighlighted(on);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected, boolean recursive) {
		this.selected = selected;
	}

	public boolean isReadOnly() {
		return locked;
	}

	public boolean isGrouped() {
		return parent != null;
	}

	public void updateTree(boolean notify) {
		updateBounds();
		refresh();
	}

	public void apply(ChangeType type, boolean notify) {
		modificationDate = new Date();
		if (notify)
			refresh();
	}

	// the change marked as changed of that kind (as the twin 002 BaseSolid.setChanged(type, undoable); GUESS: the flag,
	// undoable there, is not read)
	public void mark(ChangeType type, boolean undoable) {
		apply(type, false);
	}

	// taking part in the checks unless its "excluded" property is set (the twin 002 BaseSolid.isExcluded's key, GUESS)
	public boolean isIncluded() {
		return !Boolean.TRUE.equals(properties.get("excluded"));
	}

	public boolean isDeletable() {
		return !locked;
	}

	public boolean isResizable() {
		return false;
	}

	public boolean isClickable() {
		return selectable;
	}

	public boolean isEnabledByOption() {
		return true;
	}

	public void reset() {
	}

	// an item switched off by its option is not rendered
	public boolean isDisabled() {
		return !isEnabledByOption();
	}

	// a hidden item is passed over when its container renders
	public boolean isSkipped() {
		return hidden;
	}

	// renders the item again: a rebuild recomputes its bounds first
	public void render(float bufferSize, double startRatio, double endRatio, BackgroundTask task, double initialProgress,
			boolean rebuild) {
		update(rebuild, true);
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date date) {
		creationDate = date;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date date) {
		modificationDate = date;
	}

	public void setDate(Date date) {
		modificationDate = date;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
