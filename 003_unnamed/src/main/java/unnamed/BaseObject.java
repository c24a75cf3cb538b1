package unnamed;

import app.fetch.AbstractPage;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.DataOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

public class BaseObject {
	protected EventBus bus;
	protected AppContext4 context;
	// the display mode, and the one it falls back to when the geometry is rebuilt
	protected int mode;
	protected int defaultMode;
	protected double width;
	protected double height;
	protected float boundingRadius;
	// set when the geometry has to be rebuilt before it is drawn next
	protected boolean geometryChanged = true;
	protected String label;
	private String id;
	private boolean dirty;
	private Date timestamp;
	private boolean hidden;
	private boolean deleted;
	private boolean editing;
	private boolean pickable = true;
	// state flags: 2 checked for a run
	private byte flags;
	// the values set under property keys; subclasses answer their own keys and leave the rest here
	private final Map<PropertyKey, Object> values = new LinkedHashMap<>();
	// the values the object was configured or read with, by name; its title and template values among them
	protected Settings2 parameters;

	public BaseObject() {
	}

	public BaseObject(EventBus bus, AppContext4 context) {
		setup(bus, context);
	}

	public void setup(EventBus bus, AppContext4 context) {
		this.bus = bus;
		this.context = context;
	}

	public EventBus getEventBus() {
		return bus;
	}

	public AppContext4 getContext() {
		return context;
	}

	public int getTypeId() {
		return getClass().getName().hashCode();
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public String getDescription() {
		return getTypeName();
	}

	public String getId() {
		if (id == null) {
			id = Integer.toHexString(System.identityHashCode(this));
		}
		return id;
	}

	// the tags an object can be given (ActionMenuBuilder's tag menu); none until the settings give some
	public static String[] tags;

	// the tag the object was given stands as its title; untagged, its kind does
	public String getTitle() {
		return tag != null ? tag : getTypeName();
	}

	public void setTag(String tag) {
		this.tag = tag;
		notifyChanged();
	}

	public String getKind() {
		return getTypeName();
	}

	// the category the object is sorted under: its kind
	public String getCategory() {
		return getKind();
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return label;
	}

	public String getCaption() {
		return label;
	}

	public void setName(String name, boolean notify) {
		this.label = name;
		if (notify) {
			notifyChange(ChangeType.NAME_MODIFIED, false);
		}
	}

	public String getIdentifier() {
		return getId();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setModified(boolean modified) {
		setDirty(modified);
	}

	// the object changed: it is to be saved and its views hear of it
	public void notifyChanged() {
		setDirty(true);
		if (bus != null) {
			bus.post(this);
		}
	}

	// the derived geometry was built anew
	public void onGeometryChanged() {
		this.geometryChanged = false;
		notifyChanged();
	}

	// drops what was derived from the geometry, to be built again
	public void clearAuxiliaryData() {
		invalidate();
	}

	public boolean isPickable() {
		return pickable;
	}

	public boolean isEditable() {
		return !isLocked();
	}

	// the display mode the object is drawn in
	public int getDisplayMode(boolean effective) {
		return mode;
	}

	// the scale of the view the object is shown in
	public double getViewScale() {
		return context != null ? context.getScale() : 1.0;
	}

	public double getSizeX() {
		return width;
	}

	public double getSizeY() {
		return height;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setTimestamp(Date date, boolean notify) {
		this.timestamp = date;
		if (notify) {
			notifyChange(ChangeType.DATE_LAST_MODIFIED, false);
		}
	}

	// a shape change has the geometry rebuilt; an object has no parent to pass the change on to
	public void notifyChange(ChangeType type, boolean propagate) {
		if (type == ChangeType.RECALCULATE_SHAPE || type == ChangeType.STRUCTURE_MODIFIED) {
			invalidate();
		}
	}

	// the number of geometry changes so far, and the one the shape was last built at
	protected int revision;
	protected int builtRevision;

	public void invalidate() {
		this.geometryChanged = true;
		this.revision++;
	}

	// back to the display mode it falls back to, the geometry to be rebuilt
	public void reset() {
		this.mode = defaultMode;
		invalidate();
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isEditing() {
		return editing;
	}

	public void startEditing() {
		this.editing = true;
	}

	public void stopEditing() {
		this.editing = false;
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(byte flag, boolean on) {
		flags = (byte) (on ? flags | flag : flags & ~flag);
	}

	public boolean isLocked() {
		return !pickable;
	}

	public void setLocked(boolean locked, boolean notify) {
		this.pickable = !locked;
		if (notify) {
			setDirty(true);
		}
	}

	// distance of a point to the object: to its position, where it has one
	public double distanceTo(double x, double y, double z) {
		Point32 position = getPosition();
		if (position == null) {
			return Double.POSITIVE_INFINITY;
		}
		double dx = position.x - x, dy = position.y - y, dz = position.z - z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public Object getProperty(PropertyKey key) {
		return values.get(key);
	}

	public boolean setProperty(PropertyKey key, Object value, boolean notify) {
		values.put(key, value);
		if (notify) {
			setDirty(true);
		}
		return true;
	}

	// the property kept under the key of that name, null when none is
	public Object getAttribute(String name) {
		for (Map.Entry<PropertyKey, Object> entry : values.entrySet()) {
			if (entry.getKey().matches(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	// the value kept under the name, as text; "" where none is
	public String getParameter(String name) {
		Object value = parameters != null ? parameters.get(name) : null;
		return value != null ? String.valueOf(value) : "";
	}

	// the value kept under the name as display text: numbers in the locale's form, "" where none is
	public String formatParameter(String name) {
		Object value = parameters != null ? parameters.get(name) : null;
		if (value instanceof Number) {
			return NumberFormat.getInstance().format(value);
		}
		return value != null ? String.valueOf(value) : "";
	}

	// takes over the values of a matched configuration
	public void applyFields(Settings2 fields, boolean notify) {
		if (parameters == null) {
			parameters = new Settings2();
		}
		parameters.putAll(fields);
		if (notify) {
			setDirty(true);
		}
	}

	// the priority kept under the name; 1, the neutral priority, where none is
	public int scoreOf(String name) {
		try {
			return Integer.parseInt(getParameter(name).trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	// the state kept under the status key: 1 met, 0 not met, -1 where none is kept
	public int getStatusCode(String key) {
		try {
			return Integer.parseInt(getParameter(key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// the panels' readings of the object, from its parameters (GUESS of the keys: the reading's own name)
	public String getDetailFor(String key) {
		return getParameter(key + ".unit");
	}

	public String getTimeText() {
		return getParameter("time");
	}

	public String getValueText() {
		return getParameter("value");
	}

	public String getDistance() {
		return getParameter("distance");
	}

	// the states the info panel shows as icons: 1 met, 0 not met, -1 where none is kept (as getStatusCode)
	public int getDisplayState() {
		return getStatusCode("displayState");
	}

	public int getCheckState() {
		return getStatusCode("checkState");
	}

	public int getLevel(int mode) {
		return getStatusCode("level" + mode);
	}

	// active in the display mode it is set to
	public boolean isActiveFor(int displayMode) {
		return mode == displayMode;
	}

	// ready once initialized (setInitialized)
	public boolean isReady() {
		return initialized;
	}

	public int getPriorityOf(EntryDescriptor entry) {
		return entry == null ? 1 : scoreOf(entry.name);
	}

	// the kinds of object that keep priorities answer the first that is not the neutral one
	public int getPriority() {
		return 1;
	}

	public Stream<PropertyKey> streamKeys() {
		return values.keySet().stream();
	}

	public Map<PropertyKey, String> getPropertyLabels() {
		Map<PropertyKey, String> labels = new LinkedHashMap<>();
		for (PropertyKey key : values.keySet()) {
			labels.put(key, key.getLabel().toString());
		}
		return labels;
	}

	public Map<PropertyKey, String> getPropertyValues() {
		Map<PropertyKey, String> texts = new LinkedHashMap<>();
		for (Map.Entry<PropertyKey, Object> entry : values.entrySet()) {
			texts.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		}
		return texts;
	}
	// the values as attribute lines, "key=value" each; onLoaded reads them back
	public List<String> getSummaryLines() {
		List<String> lines = new ArrayList<>();
		if (parameters != null) {
			for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
				lines.add(entry.getKey() + "=" + entry.getValue());
			}
		}
		return lines;
	}

	// the object's attribute lines, "key=value" each, kept as its values
	public void onLoaded(List<String> lines, Account account) {
		if (parameters == null) {
			parameters = new Settings2();
		}
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			int split = line.indexOf('=');
			if (split > 0) {
				parameters.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
			}
		}
	}

	// the exported values carry the style the kinds fill in (their own key is in their hidden tables; GUESS "style")
	public static final String STYLE_KEY = "style";

	public Settings2 exportTo(String key, Settings2 output) {
		Settings2 result = (output != null) ? new Settings2(output) : new Settings2();
		if (!(result.get(STYLE_KEY) instanceof StyleSettings)) {
			result.put(STYLE_KEY, new StyleSettings());
		}
		return result;
	}

	public Settings2 serialize() {
		return (parameters != null) ? new Settings2(parameters) : new Settings2();
	}

	// the values as a count and key/value pairs, as the shapes write them
	public boolean read(DataInputStream stream, String name, String kind) {
		try {
			int count = stream.readInt();
			Settings2 values = new Settings2();
			for (int i = 0; i < count; i++) {
				String key = stream.readUTF();
				values.put(key, stream.readUTF());
			}
			parameters = values;
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			return false;
		}
	}

	// the display mode back to the one it falls back to; the subclasses build their geometry from their values
	public void rebuild(MultiValueStore store) {
		this.mode = defaultMode;
	}

	public void updateGeometry() {
		invalidate();
	}

	// the handles an object offers for editing: none while it is locked, else moving and turning it
	public TransformMode[] getChildren(AppearanceProvider options) {
		if (isLocked()) {
			return new TransformMode[0];
		}
		return new TransformMode[] { TransformMode.TRANSLATE, TransformMode.ROTATE };
	}

	public String getDisplayName() {
		return getTypeName();
	}

	public String getStartLabel() {
		return getName();
	}

	public String getDetails() {
		return getDescription();
	}

	public String getHelpKey() {
		return getKind();
	}

	public String getTooltip() {
		return getDisplayName();
	}

	// the time span of an object is the moment it was stamped
	public Date getStartDate() {
		return timestamp;
	}

	public Date getEndDate() {
		return timestamp;
	}

	protected EntryDescriptor remapEntry(EntryDescriptor entry) {
		return entry;
	}

	// the depth an object keeps to a joined neighbour; a lone object keeps none
	public double getJointDepth() {
		return 0d;
	}

	public boolean isSelectable(ConstraintManager manager, AppearanceProvider options) {
		return !isLocked();
	}

	public boolean isSelected() {
		return Session2.getInstance().getSelection().contains(this);
	}

	// shown highlighted: the object is selected (as BaseShape)
	public boolean isHighlighted() {
		return isSelected();
	}

	// the shape the object is drawn with; an object without one has none
	public Item3 getShape() {
		return null;
	}

	// the box that isolates the object's points in the views: its shape, where that is a box
	public OrientedBoxShape getResolver() {
		return getShape() instanceof OrientedBoxShape box ? box : null;
	}

	// the plane the object is drawn on
	protected Plane basePlane;
	// the plane at the object's other end
	protected Plane plane;

	// the object's planes by number: 1 is the plane it is drawn on, 2 the plane at its other end
	public Plane getPlane(int index) {
		return index == 1 ? basePlane : index == 2 ? plane : null;
	}

	public Plane getReferencePlane() {
		return basePlane;
	}

	// what the tool bar shows for the selected object (GUESS): the direction it faces, the normal of the plane it is drawn
	// on (up without one); drawn in the program, one drawn on a plane; its title as the heading, and the status reading
	// kept among its parameters (as getValueText)
	public geometry.Coefficient getCoefficient() {
		return basePlane != null ? new geometry.Coefficient(basePlane.getNormal()) : new geometry.Coefficient(0, 0, 1);
	}

	public boolean isNative() {
		return basePlane != null;
	}

	public String getHeader() {
		return getTitle();
	}

	public String getStatus() {
		return getParameter("status");
	}

	// an object with a plane at each end has a setting per end (GUESS: the ends are its two planes)
	public boolean hasEndPlane() {
		return plane != null;
	}

	// the layers the contour views draw, by the number of the plane each lies in: its extent and paths, and its two
	// images (GUESS: kept here as a loader puts them, as 002 TreeItem keeps its layers)
	protected final Map<Integer, SavePaths> savePaths = new LinkedHashMap<>();
	protected final Map<Integer, AbstractPage> primaryPages = new LinkedHashMap<>();
	protected final Map<Integer, AbstractPage> secondaryPages = new LinkedHashMap<>();

	public SavePaths getSavePaths(int layer) {
		return savePaths.get(layer);
	}

	public AbstractPage getPrimaryPage(int layer) {
		return primaryPages.get(layer);
	}

	public AbstractPage getSecondaryPage(int layer) {
		return secondaryPages.get(layer);
	}

	// how far the point stands off the layer's plane, along its normal; none (infinity) without a point or a plane
	// (GUESS, as 002 TreeItem.valueAt)
	public double valueAt(Point32 location, int layer) {
		Plane layerPlane = getPlane(layer);
		if (location == null || layerPlane == null)
			return Double.POSITIVE_INFINITY;
		Point32 origin = layerPlane.getOrigin();
		Direction3f normal = layerPlane.getNormal();
		return (location.x - origin.x) * normal.x + (location.y - origin.y) * normal.y + (location.z - origin.z) * normal.z;
	}

	// the frame the object's points are given in: its application context (GUESS)
	public Config2 getConfig() {
		return context;
	}

	// the objects linked to this one (GUESS: a group links its members, as 001 DesignObject's links)
	protected final List<BaseObject> links = new ArrayList<>();

	public int getCount() {
		return links.size();
	}

	public boolean hasChildren() {
		return getCount() > 0;
	}

	// the plane an object that is not attached lies in: the one it was made on (GUESS, as getReferencePlane)
	public Plane getDefaultPlane() {
		return basePlane;
	}

	// the object's own detail line (getDetails may join others to it)
	public String getDetailText() {
		return getDescription();
	}

	// the points in the view's coordinates (as the markers project theirs)
	public List<Point32> toScreenPoints(List<Point33> points) {
		List<Point32> screen = new ArrayList<>();
		for (Point33 p : points) {
			screen.add(ComplexCoordinateHelper.project(p, context));
		}
		return screen;
	}

	// the object's points: its position, where it has one (shapes give their outline)
	public List<Point33> getVertices() {
		List<Point33> vertices = new ArrayList<>();
		Point32 position = getPosition();
		if (position != null) {
			vertices.add(new Point33(position));
		}
		return vertices;
	}

	public List<Point33> getOutlineVertices() {
		return getVertices();
	}

	public List<Point32> getSnapPoints(Point32 cursor) {
		List<Point32> points = new ArrayList<>();
		Point32 position = getPosition();
		if (position != null) {
			points.add(new Point32(position));
		}
		return points;
	}

	// the object's points a ray from the eye may pick
	public List<Point32> findVertices(Point32 eye) {
		return getSnapPoints(eye);
	}

	// where a ray meets the object's surface; an object without a surface of its own is not hit
	public Context findHit(Point32 origin, Vector3 direction) {
		return null;
	}

	// the box around the object's points, grown by its bounding radius
	public Bounds getBounds() {
		Bounds bounds = new Bounds();
		for (Point33 p : getVertices()) {
			bounds.include(p);
		}
		if (boundingRadius > 0 && Bounds.isValid(bounds)) {
			bounds.grow(boundingRadius);
		}
		return bounds;
	}

	// the index of the object's point nearest to the mouse on screen within the tolerance, or -1; offset takes the point
	public int findNearest(int x, int y, AppearanceProvider options, Point32 offset, double tolerance) {
		List<Point33> vertices = getVertices();
		Pair<Integer, Double> answer = DistanceCalc.nearest(x, y, vertices, null, options, tolerance);
		if (answer == null) {
			return -1;
		}
		if (offset != null) {
			offset.set(vertices.get(answer.getKey()));
		}
		return answer.getKey();
	}

	public String getNote() {
		return getNotes();
	}

	public String getNotes() {
		return getDescription();
	}

	// the node the object was built into joins the scene group once
	public void addToScene(BranchGroup group, AppearanceProvider options, Tool2 tool) {
		if (tool != null && tool.group != null && tool.group.getParent() == null) {
			group.addChild(tool.group);
		}
	}

	// the object's label beside its position
	public void paintOverlay(AppearanceProvider options, Graphics2D graphics) {
		paintLabels(options, graphics);
	}

	public void paintLabels(AppearanceProvider options, Graphics2D graphics) {
		Point32 position = getPosition();
		if (position != null && label != null && !label.isEmpty()) {
			IconLoader2.drawLabel(position, label, true, true, null, null, 0, 0, 5, null, options, graphics, true);
		}
	}

	public Point32 getPosition() {
		return basePlane == null ? null : basePlane.getOrigin();
	}

	public Vector3 getAxisX() {
		return basePlane == null ? null : basePlane.getAxisXd();
	}

	public Vector3 getAxisY() {
		return basePlane == null ? null : basePlane.getAxisYd();
	}

	public Vector3 getAxisZ() {
		return basePlane == null ? null : basePlane.getAxisZd();
	}

	// the attributes of the template the object was made from; null for one drawn by hand
	protected Settings2 attributes;
	// the points the object's path runs through, built with its geometry; null until built
	protected List<Point32> anchorPoints;
	// the name of the specification the object follows
	private String specName;
	private Color color;
	private boolean initialized;
	private String tag;
	private final PickState2 pickState = new PickState2();
	// selected when last built into a view (applySelection)
	private boolean selectedInView;
	// the graphics state paintOverlay works in, restored once it has painted
	private Stroke savedStroke;
	private Composite savedComposite;
	private Color savedColor;

	// the keys writeAttributes files a template's values under
	private static final String ATTR_INDEX = "index";
	private static final String ATTR_LABEL = "label";
	private static final String ATTR_BASE_PLANE = "basePlane";
	private static final String ATTR_WIDTH = "width";
	private static final String ATTR_HEIGHT = "height";
	private static final String ATTR_PLANE = "plane";

	// the sampled outlines of a tube's two ends; an object that is not a tube has none
	public List<Point33> getBaseSamples() {
		return new ArrayList<>();
	}

	public List<Point33> getPathSamples() {
		return new ArrayList<>();
	}

	// what the cursor picked on the object: its vertex, edge or face
	public PickState2 getPickState() {
		return pickState;
	}

	// the picked vertex, -1 when none is
	public int getSelectedVertex() {
		return pickState.getSceneVertex();
	}

	// an object that may be edited may be rebuilt; it is ready for an update once its geometry changed (GUESS)
	public boolean canRefresh() {
		return isEditable();
	}

	public boolean canUpdate() {
		return isEditable() && geometryChanged;
	}

	// placed: the object has a plane it is drawn on (GUESS)
	public boolean isAttached() {
		return basePlane != null;
	}

	// the colour of the object's handles in that state
	public Color colorFor(HandleState state) {
		return AppearanceProvider.resolveColor(state, "", getColor(), null, null);
	}

	// the colour the object is highlighted in: its own (GUESS)
	public Color getHighlightColor() {
		return getColor();
	}

	// the first point of the object's path, else its position
	public Point33 getAnchorPoint() {
		if (anchorPoints != null && !anchorPoints.isEmpty()) {
			return new Point33(anchorPoints.get(0));
		}
		Point32 position = getPosition();
		return position == null ? null : new Point33(position);
	}

	public List<Point32> getPath() {
		return anchorPoints;
	}

	public Point32 getStartPoint() {
		return basePlane == null ? null : basePlane.getCenter();
	}

	// the object's values as a template another object can be made from
	public Settings2 createAttributes() {
		Settings2 settings = new Settings2();
		writeAttributes(settings, -1, getLabel(), basePlane, width, height, plane, getContext());
		return settings;
	}

	// GUESS of the keys: the written names are this class's own (the readers' keys are hidden)
	public void writeAttributes(Settings2 settings, int index, String label, Plane base, double width, double height, Plane end, AppContext4 context) {
		if (parameters != null) {
			settings.putAll(parameters);
		}
		settings.put(ATTR_INDEX, index);
		if (label != null) {
			settings.put(ATTR_LABEL, label);
		}
		if (base != null) {
			settings.put(ATTR_BASE_PLANE, new Plane(base));
		}
		settings.put(ATTR_WIDTH, width);
		settings.put(ATTR_HEIGHT, height);
		if (end != null) {
			settings.put(ATTR_PLANE, new Plane(end));
		}
	}

	// the end plane the template gives, else the plane the object is drawn on
	public Plane getTemplatePlane() {
		Object value = attributes != null ? attributes.get(ATTR_PLANE) : null;
		return value instanceof Plane template ? new Plane(template) : basePlane;
	}

	// the object takes its end plane from its template; false when there is none
	public boolean initFromTemplate() {
		Plane basis = getTemplatePlane();
		if (basis == null) {
			return false;
		}
		plane = new Plane(basis);
		rebuildGeometry();
		mode = defaultMode;
		setInitialized(true);
		return true;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	// an object has no handles of its own to drag
	public boolean dragVertex(ConstraintManager manager, AppearanceProvider options, MouseEvent2 event, int dx, int dy, Point32 vertex, boolean solidify, Locator locator) {
		return false;
	}

	// an object has nothing of its own to snap to
	public boolean snapToNearest() {
		return false;
	}

	public void rebuildGeometry() {
		invalidate();
	}

	// the bounds follow the rebuilt geometry (getBounds works them out from the points)
	public void updateBounds() {
		onGeometryChanged();
	}

	// the derived geometry is dropped, to be built again
	public void clearGeometry(boolean clone) {
		anchorPoints = null;
		invalidate();
	}

	// the plane the object is drawn on moves with the transform
	public void applyTransform(DrawContext context, geom.Transform transform) {
		if (transform == null || basePlane == null) {
			return;
		}
		basePlane.setOrigin((Tuple3d) GeometryUtils.transform(basePlane.getOrigin(), transform));
		invalidate();
		setDirty(true);
	}

	// the values as a count and key/value pairs, as read() reads them
	public void writeExternal(WriterOptions options) {
		DataOutputStream out = options.getOutput();
		try {
			Settings2 values = parameters != null ? parameters : new Settings2();
			out.writeInt(values.size());
			for (Map.Entry<Object, Object> entry : values.entrySet()) {
				out.writeUTF(String.valueOf(entry.getKey()));
				out.writeUTF(String.valueOf(entry.getValue()));
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
		}
	}

	// the object's properties as name/value rows
	public List<Pair<String, String>> getInfoPairs(String unitSystem) {
		List<Pair<String, String>> pairs = new ArrayList<>();
		Map<PropertyKey, String> values = getPropertyValues();
		for (Map.Entry<PropertyKey, String> entry : getPropertyLabels().entrySet()) {
			pairs.add(new Pair<>(entry.getValue(), values.getOrDefault(entry.getKey(), "")));
		}
		return pairs;
	}

	public boolean hasLabel() {
		return label != null && !label.isEmpty();
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName, boolean notify) {
		this.specName = specName;
		if (notify) {
			notifyChanged();
		}
	}

	// the object's own colour; null draws it in its kind's colour
	public Color getColor() {
		return color;
	}

	public boolean isFlipped() {
		return false;
	}

	public float getOpacity() {
		return 1.0F;
	}

	// GUESS of the names: the values kept under "layer" and "group"
	public String getLayerName() {
		return getParameter("layer");
	}

	public String getGroupName() {
		return getParameter("group");
	}

	// the label's node is the one addToScene builds; nothing more is added
	public void addLabels(BranchGroup group, AppearanceProvider options) {
	}

	public void applySelection(ComponentHost<?> view) {
		selectedInView = view != null && isSelected();
	}

	// whether the outline is drawn in the emphasized (hover) line style: while the object is edited (GUESS; the renderers take
	// it in their "hovered" slot)
	public boolean getLineStyle() {
		return isEditing();
	}

	// selected in the view, as applySelection last found it (hover is not told apart)
	public boolean isSelected(ComponentHost<?> view, boolean hover, boolean includeHover) {
		return selectedInView || isSelected();
	}

	public Point32 getMarkerPosition() {
		return getPosition();
	}

	// 0 draws the large marker
	public int getMarkerStyle() {
		return mode;
	}

	public void beginPaint(AppearanceProvider options, Graphics2D graphics) {
		savedStroke = graphics.getStroke();
		savedComposite = graphics.getComposite();
		savedColor = graphics.getColor();
	}

	public void endPaint(AppearanceProvider options, Graphics2D graphics) {
		if (savedStroke != null) {
			graphics.setStroke(savedStroke);
			graphics.setComposite(savedComposite);
			graphics.setColor(savedColor);
		}
	}
}
