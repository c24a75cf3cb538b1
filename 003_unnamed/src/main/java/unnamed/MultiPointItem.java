package unnamed;

import geom.DataBundle;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a scene item made of a run of points: a polyline, or a closed outline in a base plane (which Extrusion raises into a
// solid); the points are kept in the item's own coordinates, the model transform places them
public class MultiPointItem extends Item3 {
	protected final IndexedList<Point33> vertices = new IndexedList<>();
	protected List<PointGroup> faceGroups = new ArrayList<>();
	// the plane the outline lies in (null until there are three points off a line)
	protected Plane basePlane;
	protected DataBundle baseTransform = MatrixUtil.identity();
	private DataBundle combinedTransform;
	protected DataBundle frameTransform;
	protected DataBundle invertedTransform;
	protected boolean locked;
	protected boolean collapsed;
	protected boolean hasValidShape;
	protected boolean hasFaces;
	protected boolean hasPoints = true;
	protected boolean inPlace;
	protected boolean drawClosingEdge;
	// the box round the item's points in its own frame and in the world (001 MultiElementGroup's twins)
	protected Box2 localBounds = new Box2();
	protected Box2 worldBounds = new Box2();
	private final AppContext4 context;
	private String text = "";
	private boolean dirty;
	private boolean active;
	private boolean rebuildFlag = true;
	private int activeIndex = -1;
	// the values set under property keys that the kind does not answer itself
	private final Map<PropertyKey, Object> values = new LinkedHashMap<>();

	public MultiPointItem() {
		this(null, null);
	}

	public MultiPointItem(EventBus bus, AppContext4 context) {
		super(bus, null);
		this.context = context;
	}

	@Override
	public AppContext4 getContext() {
		// An item built without a context uses its parent class's.
		return context != null ? context : super.getContext();
	}

	// the context the item's coordinates are taken in
	public AppContext4 getCamera() {
		return getContext();
	}

	public void setText(String text, boolean notify) {
		// A null text is kept as an empty one, which getDisplayName replaces with the type name.
		this.text = text == null ? "" : text;
		setName(this.text, notify);
	}

	public String getText() {
		return text;
	}

	// the points, float or double triples, as the item's outline
	public void setPoints(List<?> points) {
		List<Point33> converted = new ArrayList<>();
		for (Object p : points) {
			// Any element that is not a Tuple3f is cast to Tuple3d, so another type throws
			// ClassCastException.
			converted.add(p instanceof Tuple3f f ? new Point33(f) : new Point33((Tuple3d) p));
		}
		setPoints(converted, null, true);
	}

	public void setPoints(List<Point33> points, List<PointGroup> groups, boolean notify) {
		// The copy is taken before the clear, so onVerticesChanged receives the old outline.
		IndexedList<Point33> before = new IndexedList<>(vertices, vertices.getIndex());
		vertices.clear();
		for (Point33 p : points) {
			// Each point is copied, so later changes to the caller's points do not move the
			// outline.
			vertices.add(new Point33(p));
		}
		faceGroups = groups != null ? new ArrayList<>(groups) : new ArrayList<>();
		// The plane is recomputed before the hook runs, so an overriding onVerticesChanged sees
		// the new plane.
		updatePlane();
		onVerticesChanged(before);
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	// a regular hexagon of the given circumradius (a) in the base plane; the outline of an item read from a legacy
	// text that gives only its size (p, the apothem, follows from a and is not kept apart)
	public void setupHexagonInPlane(double a, double p) {
		List<Point33> hexagon = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			// The corners are sixty degrees apart, starting on the x axis: a = 2 gives (2, 0, 0),
			// then (1, 1.732, 0).
			double angle = Math.PI / 3.0 * i;
			hexagon.add(new Point33((float) (a * Math.cos(angle)), (float) (a * Math.sin(angle)), 0.0F));
		}
		// closed is set before the points, and no change event is fired.
		closed = true;
		setPoints(hexagon, null, false);
	}

	private boolean closed;

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	// the points in the item's own coordinates, or (world) placed by the model transform
	public List<Tuple3f> getPoints(boolean world) {
		List<Tuple3f> points = new ArrayList<>();
		for (Point33 v : getVertices(world)) {
			points.add(v);
		}
		return points;
	}

	public IndexedList<Point33> getVertices(boolean world) {
		if (!world) {
			return vertices;
		}
		IndexedList<Point33> placed = new IndexedList<>();
		// The copy keeps the list's index. Each point is transformed as a copy, leaving the stored
		// vertices alone.
		placed.setIndex(vertices.getIndex());
		DataBundle t = getModelTransform();
		for (Point33 v : vertices) {
			Point33 p = new Point33(v);
			t.transform(p);
			placed.add(p);
		}
		return placed;
	}

	public int getVertexCountValue() {
		return vertices.size();
	}

	public Point33 getVertex(int index, boolean base) {
		if (index < 0 || index >= vertices.size()) {
			return null;
		}
		// A copy is returned, so changing it does not move the outline.
		Point33 p = new Point33(vertices.get(index));
		if (!base) {
			getModelTransform().transform(p);
		}
		return p;
	}

	// the plane through the outline: its centroid and Newell normal
	protected void updatePlane() {
		Vector3 normal = ListMath.normalOf(vertices);
		// Fewer than three points, or points whose normal has zero length, leave no plane and no
		// valid shape.
		if (vertices.size() < 3 || normal.length() == 0) {
			basePlane = null;
			hasValidShape = false;
			return;
		}
		basePlane = new Plane();
		basePlane.setOrigin(ListMath.centroid(vertices));
		basePlane.setFrame(normal, false);
		hasValidShape = true;
	}

	public void build() {
		updatePlane();
		updateGeometry();
		finishBuild();
	}

	public void finishBuild() {
		rebuildFlag = false;
		rebuildBounds();
	}

	public void rebuild() {
		resetCaches();
		updateGeometry();
		setRebuildFlag(true);
	}

	public void updateGeometry() {
		rebuildBounds();
	}

	public void resetCaches() {
		frameTransform = null;
		invertedTransform = null;
	}

	public void setRebuildFlag(boolean rebuild) {
		this.rebuildFlag = rebuild;
	}

	public void invalidate() {
		rebuildFlag = true;
	}

	// the scale the item is shown at: the model transform's
	// the extent along x and y of the item's points, scaled unless local
	public float getWidth(boolean local) {
		// An extent of 4 at scale 2.5 gives 10, while local keeps 4.
		return (float) (localBounds.getSizeX() * (local ? 1f : getScale()));
	}

	public float getDepth(boolean local) {
		return (float) (localBounds.getSizeY() * (local ? 1f : getScale()));
	}

	public float getScale() {
		return (float) getModelTransform().getScale();
	}

	public DataBundle getModelTransform() {
		return baseTransform;
	}

	public DataBundle getBaseTransform() {
		return baseTransform;
	}

	public void setTransform(DataBundle transform) {
		// The transform is copied, null resets it to identity, and the cached frame and inverse
		// are dropped.
		this.baseTransform = transform != null ? new DataBundle(transform) : MatrixUtil.identity();
		resetCaches();
		invalidate();
	}

	// the item in the world: the model transform, unless a subclass combined it from its own parts (Extrusion: base x frame)
	public DataBundle getWorldTransform() {
		return combinedTransform != null ? combinedTransform : getModelTransform();
	}

	public void setCombinedTransform(DataBundle combined) {
		// The transform is copied, and null falls back to the model transform.
		this.combinedTransform = combined != null ? new DataBundle(combined) : null;
		invalidate();
	}

	public DataBundle getPoseTransform() {
		return getModelTransform();
	}

	public DataBundle getInverseTransform() {
		// A fresh copy is inverted, so the model transform is left as it is.
		DataBundle inverse = new DataBundle(getModelTransform());
		inverse.invert();
		return inverse;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isPickable() {
		return !locked;
	}

	public boolean isSelectable() {
		return isVisible() && !locked;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public int getActiveIndex() {
		return activeIndex;
	}

	public int getActiveIndexValue() {
		return getActiveIndex();
	}

	public void selectIndex(int index, boolean notify) {
		this.activeIndex = index;
		if (notify) {
			fireChange(ChangeType.SELECTED_VERTEX_INDEX_MODIFIED, false);
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void fireChange(ChangeType type, boolean propagate) {
		// Every change marks the item dirty, and only the four structural kinds also flag a
		// rebuild.
		dirty = true;
		if (type == ChangeType.STRUCTURE_MODIFIED || type == ChangeType.RECALCULATE_SHAPE || type == ChangeType.VERTEX_INSERTED
				|| type == ChangeType.VERTEX_REMOVED) {
			invalidate();
		}
		fireChanged();
	}

	// a value set under a key the kind does not answer
	public ItemState getState(PropertyKey key, Object blob) {
		return locked ? ItemState.READ_ONLY : ItemState.ENABLED;
	}

	public Stream<PropertyKey> getPropertyKeys() {
		return values.keySet().stream();
	}

	public Object getProperty(PropertyKey key) {
		return values.get(key);
	}

	public boolean setProperty(PropertyKey key, Object value, boolean undoable) {
		// The previous value, null for a new key, goes with the event. undoable is passed both as
		// undoable and as merge.
		Object old = values.put(key, value);
		firePropertyChange(key, old, true, undoable, undoable);
		return true;
	}

	public void propertyChanged(PropertyKey key, Object oldValue) {
		firePropertyChange(key, oldValue, true, false, false);
	}

	public void firePropertyChange(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean merge) {
		dirty = true;
		if (notify) {
			fireChanged();
		}
	}

	public Map<PropertyKey, String> getDisplayNames() {
		Map<PropertyKey, String> names = new LinkedHashMap<>();
		for (PropertyKey key : values.keySet()) {
			names.put(key, key.getLabel().toString());
		}
		return names;
	}

	public Map<PropertyKey, String> getPropertyValues() {
		Map<PropertyKey, String> texts = new LinkedHashMap<>();
		for (Map.Entry<PropertyKey, Object> entry : values.entrySet()) {
			// Null values show as empty text.
			texts.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		}
		return texts;
	}

	public void setVisibleFlag(boolean visible) {
		setVisible(visible, false);
	}

	// the attributes as "key=value" lines; applyTextLines reads them back
	public List<String> getSummaryLines() {
		return describeLines();
	}

	public void applyTextLines(List<String> lines, Account account) {
		parseAttributes(lines, account);
	}

	public Settings2 toSettings() {
		Settings2 settings = new Settings2();
		// The name is put after the attributes, so it replaces any "name" attribute.
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			settings.put(entry.getKey(), entry.getValue());
		}
		return finishSettings(settings);
	}

	public Settings2 finishSettings(Settings2 settings) {
		settings.put("name", getName());
		return settings;
	}

	// the distance above the base plane, in model units
	public double signedDistance(double x, double y, double z) {
		if (basePlane == null) {
			// Without a plane the answer is the unsigned distance from distanceTo.
			return distanceTo(x, y, z);
		}
		Point32 local = new Point32(x, y, z);
		// The point is taken into the item's own frame and the plane distance is scaled back, so a
		// distance of 2 there at scale 3 gives 6.
		getInverseTransform().transform(local);
		return basePlane.signedDistance(local.x, local.y, local.z) * getScale();
	}

	public boolean contains(double x, double y, double z) {
		return intersectsPoint(x, y, z);
	}

	// the area of the closed outline (half the length of the polygon's vector area), scaled; none for a polyline
	public double computeArea() {
		// An open run, or fewer than three points, has no area.
		if (!closed || vertices.size() < 3) {
			return 0.0;
		}
		double ax = 0, ay = 0, az = 0;
		for (int i = 0; i < vertices.size(); i++) {
			Point33 a = vertices.get(i);
			Point33 b = vertices.get((i + 1) % vertices.size());
			// These are summed cross products of consecutive points. For the unit square in z = 0,
			// az comes to 2, giving area 1, or 4 at scale 2.
			ax += a.y * b.z - a.z * b.y;
			ay += a.z * b.x - a.x * b.z;
			az += a.x * b.y - a.y * b.x;
		}
		double s = getScale();
		return 0.5 * Math.sqrt(ax * ax + ay * ay + az * az) * s * s;
	}

	public double getAreaValue() {
		return computeArea();
	}

	public double computeVolume() {
		return 0.0;
	}

	public boolean hasArea() {
		return closed;
	}

	public boolean hasVolume() {
		return false;
	}

	public boolean isSolid() {
		return false;
	}

	public boolean isHollow() {
		return false;
	}

	// the edge from the vertex to the next (the closing edge back to the first on a closed outline)
	public Point33[] getEdgeEndpoints(int index, boolean unscaled) {
		int n = vertices.size();
		// An open run of n points has n - 1 edges. On a closed one, index n - 1 is the edge back
		// to vertex 0.
		if (index < 0 || index >= (closed ? n : n - 1)) {
			return null;
		}
		// unscaled is passed as getVertex's base, so true gives the points in the item's own
		// coordinates.
		return new Point33[] { getVertex(index, unscaled), getVertex((index + 1) % n, unscaled) };
	}

	public List<Point33> getCorners(int index, boolean unscaled) {
		return new ArrayList<>(getVertices(!unscaled));
	}

	// a change of the outline has the plane and the geometry rebuilt
	protected void onVerticesChanged(IndexedList<Point33> origVertices) {
		resetCaches();
		invalidate();
	}

	public void removeVertex(ConstraintManager constraints, int index, boolean selected) {
		// Locked items and out-of-range indexes are ignored without an event.
		if (locked || index < 0 || index >= vertices.size()) {
			return;
		}
		IndexedList<Point33> before = new IndexedList<>(vertices, vertices.getIndex());
		vertices.remove(index);
		updatePlane();
		onVerticesChanged(before);
		fireChange(ChangeType.VERTEX_REMOVED, false);
	}

	public void deleteVertex(ConstraintManager constraints, int index, boolean selected) {
		removeVertex(constraints, index, selected);
	}

	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getDisplayName());
		lines.add(String.valueOf(vertices.size()));
		return lines;
	}

	// the outline after the attributes: count, then three floats a point; readExtras reads them back
	public void writeExtras(WriterOptions options) {
		try {
			DataOutputStream out = options.getOutput();
			// The closed flag goes first as one byte, so a record is 1 + 4 + 12n bytes and six
			// points take 77. readExtras reads the fields in the same order.
			out.writeBoolean(closed);
			out.writeInt(vertices.size());
			for (Point33 v : vertices) {
				out.writeFloat(v.x);
				out.writeFloat(v.y);
				out.writeFloat(v.z);
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
	}

	public boolean readExtras(DataInputStream in, String line, String result) {
		try {
			closed = in.readBoolean();
			// A negative count reads no points. A count beyond the data ends in an IOException and
			// false, with closed already replaced.
			int n = in.readInt();
			List<Point33> points = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				points.add(new Point33(in.readFloat(), in.readFloat(), in.readFloat()));
			}
			// No change event is fired while loading.
			setPoints(points, null, false);
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	public int getSerializedSize() {
		// A four-byte count and twelve bytes a point, with no closed flag, unlike writeExtras: six
		// points take 76 bytes.
		return 4 + vertices.size() * 12;
	}

	public boolean serialize(ByteBuffer buffer) {
		// If the buffer is too small, nothing is written, not even the count, and the answer is
		// false.
		if (buffer.remaining() < getSerializedSize()) {
			return false;
		}
		buffer.putInt(vertices.size());
		for (Point33 v : vertices) {
			buffer.putFloat(v.x).putFloat(v.y).putFloat(v.z);
		}
		return true;
	}

	public boolean supportsEdit() {
		return !locked;
	}

	public int getTypeCode() {
		return getTypeId();
	}

	public String typeNameFor(int typeCode) {
		return getTypeName();
	}

	public boolean hasSurface() {
		return closed;
	}

	public boolean hasComponents() {
		return false;
	}

	public boolean isPrismatic() {
		return false;
	}

	// the base reads no keys from a legacy text: only an empty one is understood
	@Deprecated
	public boolean applyLegacyText(String legacyText) {
		// Only a null or empty text is accepted.
		return legacyText == null || legacyText.isEmpty();
	}

	public Object getDefaultGeometry() {
		return vertices;
	}

	public Context findNearest(Point32 start, Vector3 direction) {
		return computeIntersection(start, direction);
	}

	// a run of points holds no box; a layer is tested against the placed outline (as Extrusion tests its edge loops)
	public boolean containsBox(Box2 box) {
		return false;
	}

	public boolean intersectsLayer(Layer layer) {
		return layer.applyToList(createEdges(vertices, getRotation()), closed);
	}

	// the faces and edges of the outline (A) and of a raised copy (B, none in the base)
	public int getFaceCountA() {
		// A closed outline of at least three points has one face.
		return closed && vertices.size() > 2 ? 1 : 0;
	}

	public int getFaceCountB() {
		return 0;
	}

	public int getEdgeCountA() {
		return getLineCount();
	}

	public int getEdgeCountB() {
		return 0;
	}

	public int mapIndexA(int i) {
		return i;
	}

	public int mapIndexB(int i) {
		return i;
	}

	// the model transform as the edges are placed with it
	public geom.Transform getRotation() {
		return new geom.Transform(getModelTransform());
	}

	// the points placed by the transform
	public List<Point32> createEdges(List<Point33> points, geom.Transform transform) {
		if (points == null) {
			return null;
		}
		List<Point32> placed = new ArrayList<>();
		for (Point33 p : points) {
			Point32 q = new Point32(p);
			if (transform != null) {
				transform.transform(q);
			}
			placed.add(q);
		}
		return placed;
	}

	public List<PointGroup> getShapeList(boolean base) {
		return faceGroups;
	}

	// the vertex nearest to the mouse on screen within the tolerance, or -1
	public int findVertex(int x, int y, AppearanceProvider view, Point32 target, double tolerance) {
		List<Point32> placed = createEdges(vertices, getRotation());
		Pair<Integer, Double> answer = DistanceCalc.nearest(x, y, placed, null, view, tolerance);
		// A null answer gives -1. Otherwise the key indexes placed, which follows vertex order.
		if (answer == null) {
			return -1;
		}
		if (target != null) {
			target.set(placed.get(answer.getKey()));
		}
		return answer.getKey();
	}

	public int findPoint(int x, int y, AppearanceProvider view, Point32 target, double tolerance) {
		return findVertex(x, y, view, target, tolerance);
	}

	// the edge whose midpoint lies nearest to the mouse on screen within the tolerance, or -1
	public int findEdge(int x, int y, AppearanceProvider view, Point32 target, double tolerance) {
		List<Point32> placed = createEdges(vertices, getRotation());
		List<Point32> middles = new ArrayList<>();
		// Middle i belongs to the edge from vertex i to i + 1, so the index returned matches
		// getEdgeEndpoints.
		for (int i = 0; i < getLineCount(); i++) {
			Point32 a = placed.get(i);
			Point32 b = placed.get((i + 1) % placed.size());
			middles.add(new Point32((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2));
		}
		Pair<Integer, Double> answer = DistanceCalc.nearest(x, y, middles, null, view, tolerance);
		if (answer == null) {
			return -1;
		}
		if (target != null) {
			target.set(middles.get(answer.getKey()));
		}
		return answer.getKey();
	}

	// the outline's edges
	public void paintShape(AppearanceProvider view, Graphics2D g) {
		List<Point32> placed = createEdges(vertices, getRotation());
		Color color = getColor() != null ? getColor() : Color.WHITE;
		for (int i = 0; i < getLineCount(); i++) {
			IconLoader2.drawEdge(placed.get(i), placed.get((i + 1) % placed.size()), 1.0, color, view, g);
		}
	}

	// the vertices as handles while the item is being edited
	public void paintDecorations(AppearanceProvider view, Graphics2D g) {
		if (!active) {
			return;
		}
		Color color = getColor() != null ? getColor() : Color.WHITE;
		List<Point32> placed = createEdges(vertices, getRotation());
		for (int i = 0; i < placed.size(); i++) {
			// The active vertex takes the item's colour, and the others are white.
			IconLoader2.drawVertex(placed.get(i), 6, view, g, i == activeIndex ? color : Color.WHITE, Color.DARK_GRAY, true, true,
					AppearanceFactory.mediumAlpha);
		}
	}

	// the part of the item a pick takes: the whole item
	public int getPickMode() {
		return 0;
	}

	public DataBundle getOrientation() {
		return new DataBundle(getModelTransform());
	}

	public boolean supportsSnap() {
		return true;
	}

	// whether the item is the one being edited in that view
	public boolean isActive(ComponentHost<?> view, boolean hovered, boolean selected) {
		return active;
	}

	public boolean isSelectedFill() {
		return active;
	}

	public boolean isHighlighted() {
		return active;
	}

	// picking: a vertex of the edited item is taken
	public boolean isPicking() {
		return active && activeIndex >= 0;
	}

	public PickKey getPickKey() {
		if (activeIndex < 0) {
			return null;
		}
		PickKey key = new PickKey(PickLevel.VERTEX, null, PickScope.SCENE);
		key.index = activeIndex;
		return key;
	}

	// the colour the item's handles take in that state: the palette's, else its own
	public Color colorFor(HandleState state) {
		return AppearanceProvider.resolveColor(state, "", getColor(), null, null);
	}

	public boolean isInPlaceEditable() {
		return inPlace;
	}

	public Color getFillColor() {
		return getColor();
	}

	@Override
	public void applyTransform(DataBundle transform) {
		// Unlike getVertices(true), this moves the stored points themselves, and the model
		// transform is left as it is.
		for (Point33 v : vertices) {
			transform.transform(v);
		}
		updatePlane();
		rebuildBounds();
	}

	@Override
	public DataBundle getBounds() {
		return getModelTransform();
	}

	@Override
	public DataBundle getLocalBounds() {
		return MatrixUtil.identity();
	}

	@Override
	public boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes) {
		return intersectsPoint(latitude, longitude, altitude);
	}

	@Override
	public Point33 getShapeInfo() {
		return vertices.isEmpty() ? null : new Point33(ListMath.centroid(vertices));
	}

	@Override
	public int getTypeId() {
		// The id follows the class name, so all items of one class share it.
		return getClass().getName().hashCode();
	}

	@Override
	public boolean hasDisplayedChildren() {
		return false;
	}

	// the box around the placed points
	@Override
	public void rebuildBounds() {
		// The box is taken from the world-placed points. initialBounds is set only by the first
		// rebuild, and it is what onReset restores.
		currentBounds = new Transform();
		for (Point33 p : getVertices(true)) {
			currentBounds.include(new Point32(p));
		}
		if (initialBounds == null) {
			initialBounds = new Transform();
			initialBounds.set(currentBounds);
		}
	}

	@Override
	public void parseAttributes(List<String> attributeLines, Account account) {
		for (String line : attributeLines) {
			int split = line.indexOf('=');
			// Lines without '=', or starting with it, are skipped. Key and value are trimmed, and
			// a repeated key keeps the last value.
			if (split > 0) {
				attributes.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
			}
		}
	}

	@Override
	public boolean canAcceptChild(ConstraintManager tpDnDConstraints, AppearanceProvider currentTool) {
		return false;
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public Point33 getChildAt(int index, boolean toolTip) {
		return getVertex(index, false);
	}

	@Override
	public String getDisplayName() {
		return text.isEmpty() ? getTypeName() : text;
	}

	@Override
	public int getDimensions() {
		return closed ? 2 : 1;
	}

	@Override
	public boolean isDrawn() {
		return isVisible();
	}

	@Override
	public boolean isSerializable() {
		return true;
	}

	@Override
	public boolean writeBounds(ByteBuffer byteBuffer) {
		// An invalid box is rebuilt once, and if it is still invalid nothing is written. Half
		// extents are written, so a size of 10 writes 5.
		if (!Transform.isValid(currentBounds)) {
			rebuildBounds();
		}
		if (!Transform.isValid(currentBounds)) {
			return false;
		}
		byteBuffer.putFloat((float) currentBounds.getSizeX() / 2)
		.putFloat((float) currentBounds.getSizeY() / 2)
		.putFloat((float) currentBounds.getSizeZ() / 2);
		return true;
	}

	@Override
	public IntersectionResult intersect(boolean bLocalCoordinates, boolean findClosest, double pointX, int pointY, double pointZ, boolean intersectBelowSurface, boolean checkBoundsFirst) {
		return null;
	}

	@Override
	public boolean isRenderable() {
		return vertices.size() > 1;
	}

	@Override
	public int getVertexCount() {
		return vertices.size();
	}

	@Override
	public int getTriangleCount() {
		// A closed outline of n points counts n - 2 triangles, so a hexagon gives four.
		return closed && vertices.size() > 2 ? vertices.size() - 2 : 0;
	}

	@Override
	public int getLineCount() {
		int n = vertices.size();
		// One point has no edge, and a closed outline of two points counts two, there and back.
		return n < 2 ? 0 : closed ? n : n - 1;
	}

	@Override
	public int getPointCount() {
		return vertices.size();
	}

	// the attributes and the outline; load reads them back in the same order
	@Override
	public void save(WriterOptions options) {
		try {
			DataOutputStream out = options.getOutput();
			List<String> lines = describeLines();
			// Each line goes out with writeUTF's two-byte length prefix. A failure here is logged,
			// and writeExtras still runs.
			out.writeInt(lines.size());
			for (String line : lines) {
				out.writeUTF(line);
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
		writeExtras(options);
	}

	@Override
	public boolean load(DataInputStream input, String geoLocation, String name) {
		try {
			int n = input.readInt();
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				lines.add(input.readUTF());
			}
			parseAttributes(lines, null);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
		// The outline follows the attributes, in the order save wrote them.
		return readExtras(input, geoLocation, name);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean supportsEditing() {
		return !locked;
	}

	// nothing reads this option of a point run
	@Override
	public boolean getBooleanOption() {
		return false;
	}

	@Override
	public void onReset() {
		// Before the first rebuild there is nothing to restore, and the box is kept.
		if (initialBounds != null) {
			currentBounds = new Transform();
			currentBounds.set(initialBounds);
		}
	}

	// the distance to the nearest edge of the placed points (to the point itself for a single one)
	@Override
	public double distanceTo(double x, double y, double z) {
		List<Point33> points = getVertices(true);
		if (points.isEmpty()) {
			return Double.POSITIVE_INFINITY;
		}
		double best = Double.POSITIVE_INFINITY;
		int n = points.size();
		// A single point makes one edge from itself to itself. An open run of n points has n - 1
		// edges.
		int edges = n == 1 ? 1 : closed ? n : n - 1;
		for (int i = 0; i < edges; i++) {
			Point33 a = points.get(i);
			Point33 b = points.get((i + 1) % n);
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double lengthSquared = dx * dx + dy * dy + dz * dz;
			// A zero-length edge gives t = 0. The clamp keeps the nearest point within the
			// segment's ends.
			double t = lengthSquared > 0 ? ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / lengthSquared : 0;
			t = Math.max(0, Math.min(1, t));
			double ox = x - (a.x + t * dx), oy = y - (a.y + t * dy), oz = z - (a.z + t * dz);
			best = Math.min(best, Math.sqrt(ox * ox + oy * oy + oz * oz));
		}
		return best;
	}

	@Override
	public boolean intersectsBox(Transform otherTransform) {
		if (!Transform.isValid(otherTransform)) {
			return false;
		}
		if (!Transform.isValid(currentBounds)) {
			rebuildBounds();
		}
		Transform both = new Transform();
		both.set(currentBounds);
		both.add(otherTransform);
		// Two boxes overlap when their joint extent on every axis is no larger than the sum of
		// both. For x from 0 to 2 and from 2 to 5 the joint extent is 5, not more than 2 + 3, so
		// touching counts.
		return both.getSizeX() <= currentBounds.getSizeX() + otherTransform.getSizeX()
				&& both.getSizeY() <= currentBounds.getSizeY() + otherTransform.getSizeY()
				&& both.getSizeZ() <= currentBounds.getSizeZ() + otherTransform.getSizeZ();
	}

	@Override
	public Context computeIntersection(Point32 localPoint, Vector3 localDirection) {
		return null;
	}

	@Override
	public void onAttachChanged(boolean newAttachState) {
	}

	@Override
	public boolean intersectsPoint(double x, double y, double z) {
		// Only a point lying exactly on an edge counts. An empty item gives infinity, and so
		// false.
		return distanceTo(x, y, z) <= 0;
	}
}
