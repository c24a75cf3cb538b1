package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.nio.ByteBuffer;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;

// a flat rectangle: it lies in the XY plane of its frame, centred on the frame's origin
public class Rectangle2 extends BaseSolid {
	// no id of its own: ResourceFactory makes none of it
	public static final int TYPE_ID = 0;

	private Frame2 frame = new Frame2();
	private double width;
	private double height;

	// the polygon-base role (001 MultiElementGroup's twin, in ExtrudedShape's names): a run of vertices in the shape's own
	// coordinates, closed into an outline in its base plane, which ExtrudedShape raises into a solid
	protected final List<Point3f> vertices = new ArrayList<>();
	protected List<VertexGroup> holes = new ArrayList<>();
	protected VertexAttributes attributes = new VertexAttributes(vertices);
	protected Frame2 basePlane;
	protected ShapeCollector baseSurface;
	// closedLoop = MultiElementGroup.closed, configured = hasBasePlane, fixedBase = rectangular
	protected boolean closedLoop;
	protected boolean configured;
	protected boolean fixedBase;
	protected boolean resizable;
	protected boolean supportsSides = true;
	protected boolean locked;
	private Structure structure;
	protected BoundingBox localBounds = new BoundingBox();
	protected BoundingBox worldBounds = new BoundingBox();
	// the placement is baseTransform x originTransform (ExtrudedShape.setTransform)
	protected Matrix4 originTransform = identity();
	protected Matrix4 baseTransform = identity();
	protected Matrix4 inverseTransform = identity();
	private TypedValue selection = new TypedValue();
	private float opacity = 1f;
	private boolean culled;
	private boolean geometryCurrent;
	private boolean modified;

	protected Rectangle2() {
	}

	public Rectangle2(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	public void setSize(Frame2 frame, double width, double height) {
		this.frame = new Frame2(frame);
		this.width = width;
		this.height = height;
		invalidate();
	}

	public boolean isValid() {
		return width > 0.0 && height > 0.0;
	}

	// whether the user gave the rectangle a name (ProfileTool takes only a named one)
	public boolean isNamed() {
		String name = getName();
		return name != null && !name.isEmpty();
	}

	@Override
	public String getTypeName() {
		return "Rectangle";
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return getDistance(x, y, z) < 1.0e-9;
	}

	// the distance to the nearest point of the rectangle
	@Override
	public double getDistance(double x, double y, double z) {
		double u = frame.localX(x, y, z);
		double v = frame.localY(x, y, z);
		double w = frame.localZ(x, y, z);
		double du = Math.max(0.0, Math.abs(u) - 0.5 * width);
		double dv = Math.max(0.0, Math.abs(v) - 0.5 * height);
		return Math.sqrt(du * du + dv * dv + w * w);
	}

	// the rectangle is given by its frame and size; there is nothing to derive
	@Override
	public void rebuildMesh() {
	}

	private static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	public void setVertices(List<Point3f> points, List<VertexGroup> holes, boolean notify) {
		vertices.clear();
		for (Point3f p : points) {
			vertices.add(new Point3f(p));
		}
		this.holes = holes != null ? new ArrayList<>(holes) : new ArrayList<>();
		fixedBase = false;
		attributes = new VertexAttributes(vertices);
		updateBase(notify);
	}

	// a width x length rectangle in the base plane, centred on the origin
	public void setSize(double width, double length) {
		float w = (float) (0.5 * width), l = (float) (0.5 * length);
		List<Point3f> corners = new ArrayList<>();
		corners.add(new Point3f(-w, -l, 0f));
		corners.add(new Point3f(w, -l, 0f));
		corners.add(new Point3f(w, l, 0f));
		corners.add(new Point3f(-w, l, 0f));
		setVertices(corners, null, false);
		fixedBase = true;
	}

	public int getVertexCount() {
		return vertices.size();
	}

	public IndexedList<Point3f> getVertexList(boolean world) {
		List<Point3f> list = new ArrayList<>();
		for (int i = 0; i < vertices.size(); i++) {
			list.add(getVertex(i, world));
		}
		return new IndexedList<>(list, getSelectedIndexBase());
	}

	// the vertex list as its table shows it: the vertices, the selected one, whether the last joins the first
	public List<Point3f> getItems(boolean world) {
		return getVertexList(world);
	}

	public int getIndex() {
		return getSelectedIndex();
	}

	public boolean isIncludeLast() {
		return closedLoop;
	}

	public float[] getPosition(int index, boolean world) {
		Point3f p = getVertex(index, world);
		return p == null ? null : new float[] { p.x, p.y, p.z };
	}

	// the vertices' coordinates one after another
	public float[] getValues(boolean world) {
		float[] values = new float[3 * vertices.size()];
		for (int i = 0; i < vertices.size(); i++) {
			Point3f p = getVertex(i, world);
			values[3 * i] = p.x;
			values[3 * i + 1] = p.y;
			values[3 * i + 2] = p.z;
		}
		return values;
	}

	public AppServices getServices() {
		return getContext() != null ? getContext().getServices() : null;
	}

	public List<VertexGroup> getHoles(boolean copy) {
		return copy ? new ArrayList<>(holes) : holes;
	}

	public Point3f getVertex(int index, boolean worldCS) {
		if (index < 0 || index >= vertices.size()) {
			return null;
		}
		Point3f p = new Point3f(vertices.get(index));
		if (worldCS) {
			getShapeTransform().transform(p);
		}
		return p;
	}

	// the vertex across from the first, which spans the outline with it (GUESS: MergeCommand merges both into a document)
	public geometry.Geometry2 getGeometry() {
		Point3f p = getVertex(vertices.size() / 2, false);
		return p == null ? new geometry.Geometry2() : new geometry.Geometry2(p);
	}

	// the base plane and outline, and the bounds, from the vertices
	public void updateBase(boolean notify) {
		baseSurface = closedLoop && vertices.size() >= 3 ? new ShapeCollector(vertices, false) : null;
		basePlane = configured && baseSurface != null && baseSurface.isValid() ? baseSurface.getFrame() : null;
		localBounds = new BoundingBox();
		worldBounds = new BoundingBox();
		Matrix4 m = getShapeTransform();
		for (Point3f p : vertices) {
			localBounds.include(p);
			Point3f w = new Point3f(p);
			m.transform(w);
			worldBounds.include(w);
		}
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	public void updateGeometry() {
		updateBase(false);
		initFlagsUpdate();
	}

	// the placement split into its origin part, its base part and the inverse of the base part (GUESS: the whole placement
	// is the base part, the origin part none)
	public Matrix4[] computeBaseMatrices(Matrix4 placement, BoundingBox bounds) {
		Matrix4 base = placement != null ? new Matrix4(placement) : identity();
		Matrix4 inverse = new Matrix4(base);
		inverse.invert();
		return new Matrix4[] { identity(), base, inverse };
	}

	public Matrix4 getBaseTransform() {
		return baseTransform;
	}

	// the transform the vertices are drawn and picked with
	public Transform getBaseTransform2() {
		return new Transform(getShapeTransform());
	}

	public List<Point32> projectPoints(List<Point3f> points, Transform transform) {
		List<Point32> result = new ArrayList<>();
		if (points == null) {
			return result;
		}
		for (Point3f p : points) {
			Point32 q = new Point32(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	public Matrix4 getShapeTransform() {
		Matrix4 m = getTransform();
		return m != null ? new Matrix4(m) : identity();
	}

	public Matrix4 getShapeInverse() {
		Matrix4 m = getShapeTransform();
		m.invert();
		return m;
	}

	public Matrix4 getWorldMatrix() {
		return getShapeTransform();
	}

	public void applyMatrix(Matrix4 m) {
		super.setTransform(m);
		updateBase(false);
	}

	public float getWidth(boolean local) {
		return (float) ((localBounds.maxCorner().x - localBounds.minCorner().x) * (local ? 1f : getScale()));
	}

	public float getLength(boolean local) {
		return (float) ((localBounds.maxCorner().y - localBounds.minCorner().y) * (local ? 1f : getScale()));
	}

	// the area of the closed outline (Newell), in scene units
	public double getBaseArea() {
		if (!closedLoop || vertices.size() < 3) {
			return 0.0;
		}
		double nx = 0, ny = 0, nz = 0;
		for (int i = 0; i < vertices.size(); i++) {
			Point3f a = vertices.get(i), b = vertices.get((i + 1) % vertices.size());
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		return 0.5 * Math.sqrt(nx * nx + ny * ny + nz * nz) * getScale() * getScale();
	}

	public double getSurfaceArea() {
		return getBaseArea();
	}

	public double getVolume() {
		return 0.0;
	}

	// the distance from the outline (closed) or the polyline, in scene units
	public double distanceTo(double x, double y, double z) {
		Point3f p = new Point3f((float) x, (float) y, (float) z);
		getShapeInverse().transform(p);
		if (baseSurface != null) {
			return baseSurface.distance(p.x, p.y, p.z) * getScale();
		}
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i + 1 < vertices.size(); i++) {
			best = Math.min(best, segmentDistance(p, vertices.get(i), vertices.get(i + 1)));
		}
		return best * getScale();
	}

	private static double segmentDistance(Point3f p, Point3f a, Point3f b) {
		double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		double length2 = ux * ux + uy * uy + uz * uz;
		double t = length2 > 0 ? ((p.x - a.x) * ux + (p.y - a.y) * uy + (p.z - a.z) * uz) / length2 : 0;
		t = Math.max(0, Math.min(1, t));
		double dx = a.x + t * ux - p.x, dy = a.y + t * uy - p.y, dz = a.z + t * uz - p.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// whether the pick region takes in any vertex on screen
	public boolean intersects(Hit hit) {
		return hit != null && worldBounds.isValid(worldBounds);
	}

	public boolean hasArea() {
		return closedLoop;
	}

	public boolean hasVolume() {
		return false;
	}

	public boolean hasNormals() {
		return false;
	}

	public boolean hasComponents() {
		return !holes.isEmpty();
	}

	public boolean isSolid() {
		return false;
	}

	public boolean isExtrudable() {
		return closedLoop;
	}

	public boolean isClosable() {
		return !closedLoop;
	}

	public boolean supportsNormals() {
		return false;
	}

	public boolean isSnappable() {
		return true;
	}

	public int getNumEdgesTop() {
		return getNumLines();
	}

	public int getNumLines() {
		return closedLoop ? vertices.size() : Math.max(0, vertices.size() - 1);
	}

	public int getNumPointsOuter() {
		return vertices.size();
	}

	public int getNumPointsTotal() {
		int count = vertices.size();
		for (VertexGroup hole : holes) {
			count += hole.getPoints().size();
		}
		return count;
	}

	public int toLocalIndex(int globalIndex) {
		return globalIndex;
	}

	public int toGlobalIndex(int localIndex) {
		return localIndex;
	}

	public TypedValue getSelection() {
		return selection;
	}

	public int getSelectedIndexBase() {
		return selection.kind == ElementType.VERTEX ? selection.index : -1;
	}

	public int getSelectedIndex() {
		return getSelectedIndexBase();
	}

	public void setSelectedIndex(int index, boolean notify) {
		selection = index >= 0 ? new TypedValue(ElementType.VERTEX, index, SceneKind.SCENE) : new TypedValue();
		if (notify) {
			fireChange(ChangeType.SELECTED_VERTEX_INDEX_MODIFIED, false);
		}
	}

	// the vertex nearest to the pointer on screen, within the distance (pixels); -1 where none is
	public int findVertexAt(int xPixel, int yPixel, AppearanceProvider cursor, Point32 referencePt, double distanceFactor) {
		int best = -1;
		double bestDistance = distanceFactor;
		for (int i = 0; i < vertices.size(); i++) {
			geom.Point32 s = cursor.project(new Point32(getVertex(i, true)));
			if (s != null && Math.hypot(s.x - xPixel, s.y - yPixel) <= bestDistance) {
				bestDistance = Math.hypot(s.x - xPixel, s.y - yPixel);
				best = i;
			}
		}
		return best;
	}

	public int findClosestVertex(int xPixel, int yPixel, AppearanceProvider cursor, Point32 referencePt, double distanceFactor) {
		return findVertexAt(xPixel, yPixel, cursor, referencePt, distanceFactor);
	}

	// the edge nearest to the pointer on screen, within the distance (pixels); -1 where none is
	public int findEdgeAt(int xPixel, int yPixel, AppearanceProvider cursor, Point32 referencePt, double distanceFactor) {
		int best = -1;
		double bestDistance = distanceFactor;
		for (int i = 0; i < getNumLines(); i++) {
			Point3f[] edge = getSideEdge(i, false);
			geom.Point32 a = cursor.project(new Point32(edge[0])), b = cursor.project(new Point32(edge[1]));
			if (a == null || b == null) {
				continue;
			}
			double d = java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, xPixel, yPixel);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	// moves the selected vertex to the reference point
	public boolean handleVertexClick(Manipulator3 manipulator, AppearanceProvider cursor, MouseEvent2 constraint, int xPixel,
			int yPixel, Point32 referencePt, boolean forward, FileEntry renderSettings) {
		int index = getSelectedIndexBase();
		if (index < 0 || index >= vertices.size() || referencePt == null || locked) {
			return false;
		}
		IndexedList<Point3f> before = getVertexList(false);
		attributes.moveVertex(index, referencePt, getShapeTransform(), getShapeInverse(), locked, fixedBase, configured, basePlane);
		onVerticesChanged(before);
		return true;
	}

	// moves the whole outline so that its first vertex follows the reference point
	public boolean handleFaceClick(Manipulator3 manipulator, AppearanceProvider cursor, MouseEvent2 constraint, int xPixel,
			int yPixel, Point32 referencePt, boolean forward, FileEntry renderSettings) {
		if (vertices.isEmpty() || referencePt == null || locked) {
			return false;
		}
		IndexedList<Point3f> before = getVertexList(false);
		Point3f target = new Point3f(referencePt);
		getShapeInverse().transform(target);
		target.sub(vertices.get(0));
		for (Point3f p : vertices) {
			p.add(target);
		}
		onVerticesChanged(before);
		return true;
	}

	// a vertex at the point the pointer gives, after the selected vertex (or at the end)
	public boolean addVertex(MouseEvent2 constraint, Point32 screenPixel) {
		if (locked || fixedBase || screenPixel == null) {
			return false;
		}
		int index = getSelectedIndexBase() >= 0 ? getSelectedIndexBase() + 1 : vertices.size();
		attributes.prepareInsert(index);
		attributes.insertVertex(index, getShapeInverse(), screenPixel, false, null);
		updateGeometry();
		fireChange(ChangeType.VERTEX_INSERTED, false);
		return true;
	}

	public void removeVertex(Manipulator3 manipulator, int index, boolean fireListeners) {
		if (locked || fixedBase || index < 0 || index >= vertices.size() || vertices.size() <= (closedLoop ? 3 : 2)) {
			return;
		}
		IndexedList<Point3f> before = getVertexList(false);
		vertices.remove(index);
		attributes = new VertexAttributes(vertices);
		setSelectedIndex(-1, false);
		onVerticesChanged(before);
		if (fireListeners) {
			fireChange(ChangeType.VERTEX_REMOVED, true);
		}
	}

	public void tryRemoveVertex(Manipulator3 manipulator, int index, boolean fireListeners) {
		removeVertex(manipulator, index, fireListeners);
	}

	protected void onVerticesChanged(IndexedList<Point3f> before) {
		updateGeometry();
		markChanged();
	}

	public Point3f[] getSideEdge(int index, boolean actualCS) {
		if (index < 0 || index >= getNumLines()) {
			return null;
		}
		return new Point3f[] { getVertex(index, !actualCS), getVertex((index + 1) % vertices.size(), !actualCS) };
	}

	// the outline (face 0)
	public List<Point3f> getEdgePoints(int edgeFaceIndex, boolean worldSpace) {
		List<Point3f> face = new ArrayList<>();
		if (edgeFaceIndex != 0) {
			return face;
		}
		for (int i = 0; i < vertices.size(); i++) {
			face.add(getVertex(i, worldSpace));
		}
		return face;
	}

	public void markChanged() {
		dirty = true;
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		if (modified) {
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void fireChange(ChangeType type, boolean undoable) {
		notifyChange(type, undoable);
	}

	public void firePropertyChange(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean fromEditor) {
		if (notify) {
			fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, undoable);
		}
	}

	// a value that follows from the shape (area, volume...) changed
	public void markPropertyChanged(PropertyKey key, Object oldValue) {
		firePropertyChange(key, oldValue, true, false, false);
	}

	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getDisplayName());
		return lines;
	}

	// GUESS: the lines a shape shows beside it are its info lines
	public List<String> getDetailLines() {
		return getInfoLines();
	}

	// the structure the shape is a part of (none until one takes it in); one level only, so the flag changes nothing
	public Structure getStructure(boolean recursive) {
		return structure;
	}

	void setStructure(Structure structure) {
		this.structure = structure;
	}

	// whether the shape's bounds in the scene overlap the pick box (001 MultiElementGroup.overlapsHandle)
	public boolean isInside(BoundingBox box) {
		return worldBounds.isValid() && box != null && worldBounds.intersects(box);
	}

	// the shape rebuilds from its state after the loader read it (as TreeItem.onLoaded)
	public void loadLines(List<String> lines, AppServices appServices) {
		invalidate();
	}

	public void reloadAttributes() {
		attributes = new VertexAttributes(vertices);
	}

	public String localizeType(int typeId) {
		return typeId == getTypeId() ? getTypeName() : String.valueOf(typeId);
	}

	public String getKeyName() {
		return localizeType(getTypeId());
	}

	// the state an edit can be taken back to: the placement and the vertices
	public KeyTable getTransformState() {
		KeyTable table = new KeyTable();
		table.put("transform", getShapeTransform());
		return table;
	}

	public KeyTable finishState(KeyTable table) {
		table.put("vertices", getVertexList(false));
		return table;
	}

	// -1 none, 11 free outline, 2 rectangle (ExtrudedShape's values)
	public int getHandleType() {
		return !configured ? -1 : fixedBase ? 2 : 11;
	}

	public Matrix4 getHandleTransform() {
		return getShapeTransform();
	}

	public boolean parseSettings(String lines) {
		return lines == null || lines.isEmpty();
	}

	public void initFlagsUpdate() {
		setGeometryCurrent(true);
	}

	public void setGeometryCurrent(boolean current) {
		geometryCurrent = current;
	}

	public boolean isHighlighted() {
		return isSelected();
	}

	// GUESS: a selected shape is drawn with thick lines
	public boolean isThickLines() {
		return isSelected();
	}

	public boolean isCulled() {
		return culled;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	// GUESS: the line style is the shape type's
	public String getStyleKey(ComponentHost<?> view) {
		return getTypeKey();
	}

	public boolean isPickEnabled() {
		return isPickable() && isVisible();
	}

	// GUESS: the seventh flag, read as "values are read-only", is the lock
	public boolean isSeptenaryEnabled() {
		return locked;
	}

	public boolean isEditing() {
		return isSelected() && isEditable() && !locked;
	}

	public Color getHandleColor(HandleState state) {
		return AppearanceProvider.resolveColor(state, getTypeKey(), getColor(), null, null);
	}

	public BranchGroup buildBranchGroup(AppearanceProvider cursor) {
		BranchGroup group = new BranchGroup();
		int edges = getNumLines();
		if (edges == 0) {
			return group;
		}
		LineArray lines = new LineArray(2 * edges, LineArray.COORDINATES);
		for (int i = 0; i < edges; i++) {
			Point3f[] edge = getSideEdge(i, true);
			lines.setCoordinate(2 * i, edge[0]);
			lines.setCoordinate(2 * i + 1, edge[1]);
		}
		Shape3D shape = new Shape3D(lines);
		shape.setPickable(isPickable());
		group.addChild(shape);
		return group;
	}

	public Object buildGeometries() {
		return baseSurface != null ? baseSurface : getEdgePoints(0, true);
	}

	// the outline on screen
	public void drawShape(AppearanceProvider cursor, Graphics2D g2) {
		int edges = getNumLines();
		g2.setColor(getColor());
		for (int i = 0; i < edges; i++) {
			Point3f[] edge = getSideEdge(i, false);
			geom.Point32 a = cursor.project(new Point32(edge[0])), b = cursor.project(new Point32(edge[1]));
			if (a != null && b != null) {
				g2.drawLine((int) a.x, (int) a.y, (int) b.x, (int) b.y);
			}
		}
	}

	// the vertices as small squares, the selected one in the selection colour
	public void drawDecorations(AppearanceProvider cursor, Graphics2D g2) {
		for (int i = 0; i < vertices.size(); i++) {
			geom.Point32 s = cursor.project(new Point32(getVertex(i, true)));
			if (s != null) {
				g2.setColor(i == getSelectedIndexBase() ? getHandleColor(HandleState.SELECTED) : getColor());
				g2.fillRect((int) s.x - 3, (int) s.y - 3, 6, 6);
			}
		}
	}

	// the vertices as a mesh placed by the shape's transform; the base has no faces of its own
	public MeshData buildMesh(boolean useNormals, boolean noFrontCap, double globalTolerance, int flags, double textureScale,
			boolean invertNormals, boolean collectOnly) {
		if (vertices.isEmpty()) {
			return null;
		}
		MeshData mesh = new MeshData(getName());
		mesh.vertices = new geometry.DoublePoint3[vertices.size()];
		for (int i = 0; i < vertices.size(); i++) {
			Point3f p = getVertex(i, true);
			mesh.vertices[i] = new geometry.DoublePoint3(p);
		}
		return mesh;
	}

	// the vertex count and the vertices (three floats each)
	public int getByteSize() {
		return 4 + 12 * vertices.size();
	}

	public boolean writeBinary(ByteBuffer buffer) {
		ShapeCollector.write(buffer, vertices);
		return true;
	}

	// the property vocabulary ExtrudedShape overrides, over BaseSolid's attributes (as MultiElementGroup over Change's)
	public EnableState getPropertyState(PropertyKey key, Object value) {
		return getAttributeEditor(key, value);
	}

	public Stream<PropertyKey> getPropertyKeys() {
		return getAttributeKeys();
	}

	public Object getPropertyValue(PropertyKey key) {
		return getAttribute(key);
	}

	public boolean setPropertyValue(PropertyKey key, Object value, boolean immediate) {
		return setAttribute(key, value, immediate);
	}

	public Map<PropertyKey, String> getPropertyDescriptions() {
		return getAttributeNames();
	}

	public Map<PropertyKey, String> getPropertyValues() {
		Map<PropertyKey, String> values = new LinkedHashMap<>();
		getAttributeKeys().forEach(key -> values.put(key, String.valueOf(getAttribute(key))));
		return values;
	}

	public void writeState(FormatOptions options) {
		try {
			writeTo(options);
		} catch (IOException e) {
			Log.LOGGER.debug(Log.stackTrace(e));
		}
	}

	public boolean readState(DataInputStream stream, String fileName, String mimeType) {
		return readFrom(stream, fileName, mimeType);
	}

	public double computeVolume() {
		return getVolume();
	}

	public double getSurfaceAreaUV() {
		return getSurfaceArea();
	}

	// the ray's hit on the outline, placed in the scene; null where it misses
	public Intersection pick(Point32 origin, Vector3 direction) {
		if (baseSurface == null || origin == null || direction == null) {
			return null;
		}
		Matrix4 toLocal = getShapeInverse();
		Point32 o = new Point32(origin);
		Vector3 d = new Vector3(direction);
		toLocal.transform(o);
		toLocal.transform(d);
		Intersection hit = baseSurface.intersect(o, d, false, Double.POSITIVE_INFINITY);
		if (hit != null && hit.getPosition() != null) {
			geometry2.DoublePoint3 p = new geometry2.DoublePoint3(hit.getPosition());
			getShapeTransform().transform(p);
			hit.setPosition(p);
		}
		return hit;
	}
}
