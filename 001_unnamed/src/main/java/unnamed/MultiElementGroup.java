package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;

// a shape made of a run of vertices: a polyline, or (closed) an outline in its base plane, which ExtrudedPolygon raises
// into a solid. The vertices are kept in the group's own coordinates; its transform places them in the scene.
public class MultiElementGroup extends Change implements ShapeGroup {
	// its kind for grouping (Change.getGroupName); no first-commit line saves or loads a group by it, so PageFactory makes none
	public static final int TYPE_ID = 3418;

	/**
	 * Edits work on this list in place, and getVertices hands it out live, so any outside change
	 * must be followed by rebuildBase to bring the outline and bounds back in step.
	 */
	protected final List<FloatPoint3> vertices = new ArrayList<>();
	protected VertexStore vertexStore = new VertexStore(vertices);
	// the outlines of the holes in a closed group
	protected List<ItemList> exclusions = new ArrayList<>();
	protected FittedPlane basePlane;
	protected ShapeCollector baseOutline;
	protected boolean hasBasePlane;
	protected boolean rectangular;
	protected boolean closed;
	protected boolean localGeometry;
	protected boolean filled;
	protected boolean flat = true;
	protected BoundingBox localBounds = new BoundingBox();
	protected BoundingBox worldBounds = new BoundingBox();
	protected Matrix baseRotation = Angles.identity();
	protected Matrix rotation = Angles.identity();
	protected Matrix inverseRotation = Angles.identity();

	private BundleBase bundle;
	private float lineWidth = 1f;
	private boolean pickable = true;
	private boolean lit = true;
	private boolean blended;
	private boolean twoSided = true;
	private boolean handlesShown = true;
	private boolean pendingUpdate;
	private boolean dirty;
	private boolean combined;
	private Highlight highlight;

	public MultiElementGroup() {
		setTransform(Angles.identity());
	}

	public MultiElementGroup(AppContext3 context, BundleBase bundle) {
		super(context, null);
		this.bundle = bundle;
		setTransform(Angles.identity());
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	public static String getTypeName(int typeId) {
		return typeName(typeId);
	}

	public String getTypeKey() {
		return getClass().getSimpleName();
	}

	public String getIconKey() {
		return getTypeKey();
	}

	public String getDisplayName() {
		String label = getLabel();
		return label != null && !label.isEmpty() ? label : getTypeName(getTypeId());
	}

	@Override
	public BundleBase getBundle() {
		return bundle != null ? bundle : super.getBundle();
	}

	public boolean hasArea() {
		return closed;
	}

	public boolean hasPerimeter() {
		return closed;
	}

	public boolean hasLength() {
		return !closed;
	}

	public boolean hasComponents() {
		return !exclusions.isEmpty();
	}

	public boolean isSolid() {
		return false;
	}

	public boolean isGroupable() {
		return true;
	}

	@Override
	public boolean isValid() {
		return vertices.size() >= (closed ? 3 : 2);
	}

	public boolean hasElements() {
		return !vertices.isEmpty();
	}

	// the vertices, given as points in the group's own coordinates
	public void setElements(List<DoublePoint3> points) {
		List<FloatPoint3> list = new ArrayList<>();
		for (DoublePoint3 p : points) {
			list.add(new FloatPoint3(p));
		}
		setVertices(list, null, true);
	}

	public void setVertices(List<FloatPoint3> points, List<ItemList> holes, boolean notify) {
		vertices.clear();
		for (FloatPoint3 p : points) {
			vertices.add(new FloatPoint3(p));
		}
		// The holes are copied into a new list, so later changes to the caller's list do not reach
		// the group; null gives no holes.
		exclusions = holes != null ? new ArrayList<>(holes) : new ArrayList<>();
		// The flag is cleared on every vertex change, so setSize must set it after this call
		// rather than before.
		rectangular = false;
		rebuildBase(notify);
	}

	// a width x length rectangle in the base plane, centred on the origin
	public void setSize(double width, double length) {
		// Half sizes: width 4 and length 2 give corners at x = ±2, y = ±1, z = 0, in
		// counter-clockwise order.
		float w = (float) (0.5 * width), l = (float) (0.5 * length);
		List<FloatPoint3> corners = new ArrayList<>();
		corners.add(new FloatPoint3(-w, -l, 0f));
		corners.add(new FloatPoint3(w, -l, 0f));
		corners.add(new FloatPoint3(w, l, 0f));
		corners.add(new FloatPoint3(-w, l, 0f));
		// No change event is fired here, and the caller is left to announce the new size.
		setVertices(corners, null, false);
		rectangular = true;
	}

	// puts the group into a content node, its vertices moved by the offset; a prefix goes before its name
	public void attach(AudioContent content, String prefix, float dx, float dy, float dz, boolean notify) {
		if (prefix != null && !prefix.isEmpty()) {
			setName(prefix + getName(), false);
		}
		// The offset is added to the stored coordinates themselves, not to the transform, so the
		// group's placement is unchanged.
		for (FloatPoint3 p : vertices) {
			p.x += dx;
			p.y += dy;
			p.z += dz;
		}
		// Bounds and outline are rebuilt before the group joins the content, so the content sees
		// them current.
		rebuildBase(false);
		content.add(this, notify);
	}

	public List<FloatPoint3> getVertices() {
		return vertices;
	}

	public List<ItemList> getExclusions(boolean copy) {
		return copy ? new ArrayList<>(exclusions) : exclusions;
	}

	@Override
	public int getVertexCount() {
		return vertices.size();
	}

	public FloatPoint3 getVertex(int index, boolean local) {
		if (index < 0 || index >= vertices.size()) {
			return null;
		}
		// A copy is returned, so changing it never moves the stored vertex.
		FloatPoint3 p = new FloatPoint3(vertices.get(index));
		if (!local) {
			getLocalToWorld().transform(p);
		}
		return p;
	}

	// whether a vertex or an edge of the group (in the world) lies in the selected region
	public boolean intersectsRegion(SelectionRegion region) {
		List<FloatPoint3> points = new ArrayList<>();
		for (int i = 0; i < vertices.size(); i++) {
			points.add(getVertex(i, false));
		}
		return region.intersectsPoints(points, closed);
	}

	public DoublePoint3 getHandlePoint(int index) {
		FloatPoint3 p = getVertex(index, false);
		return p != null ? new DoublePoint3(p) : null;
	}

	// the mean of the vertices, placed in the scene
	public DoublePoint3 getCenterPoint() {
		DoublePoint3 c = new DoublePoint3();
		if (vertices.isEmpty()) {
			return c;
		}
		for (FloatPoint3 p : vertices) {
			c.x += p.x;
			c.y += p.y;
			c.z += p.z;
		}
		// This is the plain mean of the vertices, not the area centroid, so a run of close
		// vertices pulls it toward them.
		c.scale(1.0 / vertices.size());
		getLocalToWorld().transform(c);
		return c;
	}

	// from the first vertex to the last, placed in the scene and of unit length
	public DoubleVector3 getDirection() {
		DoubleVector3 d = new DoubleVector3();
		if (vertices.size() < 2) {
			return d;
		}
		FloatPoint3 a = getVertex(0, false), b = getVertex(vertices.size() - 1, false);
		d.set(b.x - a.x, b.y - a.y, b.z - a.z);
		// When the first and last vertex coincide, the zero vector is returned as is, since
		// normalizing it would divide by zero.
		if (d.lengthSquared() > 0) {
			d.normalize();
		}
		return d;
	}

	public float getWidth(boolean local) {
		// The local bounds on X and Y are multiplied by one uniform scale to give the size in the
		// scene.
		return (float) (localBounds.getSizeX() * (local ? 1f : getScale()));
	}

	public float getLength(boolean local) {
		return (float) (localBounds.getSizeY() * (local ? 1f : getScale()));
	}

	// the base plane and outline, and the bounds, from the vertices
	public void rebuildBase(boolean notify) {
		// An outline exists only for a closed run of at least three vertices, and contains,
		// distanceTo and intersect fall back on it being null.
		baseOutline = closed && vertices.size() >= 3 ? new ShapeCollector(vertices, false) : null;
		basePlane = hasBasePlane && baseOutline != null && baseOutline.isValid() ? new FittedPlane(baseOutline.getPlane())
				: null;
		localBounds = new BoundingBox();
		worldBounds = new BoundingBox();
		// The scene bounds use the transform as it is now, so they go stale when the transform
		// changes until this runs again.
		Matrix l = getLocalToWorld();
		for (FloatPoint3 p : vertices) {
			localBounds.include(p);
			FloatPoint3 w = new FloatPoint3(p);
			l.transform(w);
			worldBounds.include(w);
		}
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	public void rebuild() {
		rebuildBase(false);
	}

	@Override
	public void refresh() {
		// clearCaches leaves basePlane as it was, and the rebuild that follows sets it again.
		clearCaches();
		rebuild();
		markDirty(true);
	}

	public void clearCaches() {
		baseOutline = null;
		localBounds = new BoundingBox();
		worldBounds = new BoundingBox();
	}

	public void resetCache() {
		clearCaches();
	}

	public void markDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty) {
			apply(ChangeType.RECALCULATE_SHAPE, true);
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setPendingUpdate(boolean pending) {
		pendingUpdate = pending;
	}

	public void fireChange(ChangeType type, boolean undoable) {
		// The undoable flag is not used: every change is applied and announced the same way.
		apply(type, true);
	}

	public void firePropertyChange(Object key, Object oldValue, boolean notify, boolean undoable, boolean fromEditor) {
		if (notify) {
			fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, undoable);
		}
	}

	// a value that follows from the shape (area, volume...) changed
	public void refreshProperty(Object key, Object value) {
		fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	@Override
	public Matrix getTransform() {
		geometry2.Transform3D2 t = super.getTransform();
		// A transform that is not a Matrix is wrapped in one, so callers always get a Matrix or
		// null.
		return t == null || t instanceof Matrix ? (Matrix) t : new Matrix(t);
	}

	public Matrix getLocalToWorld() {
		Matrix t = getTransform();
		// A copy is returned, so callers may change it freely, and the identity stands in when
		// there is no transform.
		return t != null ? new Matrix(t) : Angles.identity();
	}

	public Matrix getWorldToLocal() {
		return Angles.inverse(getLocalToWorld());
	}

	public Matrix getInverseTransform() {
		return getWorldToLocal();
	}

	public Matrix getSceneTransform() {
		return getLocalToWorld();
	}

	// the transform the vertices are drawn and picked with
	public Matrix4Buffer getViewTransform() {
		return new Matrix4Buffer(getLocalToWorld());
	}

	public List<DoublePoint3> toViewPoints(List<FloatPoint3> points, Matrix4Buffer transform) {
		List<DoublePoint3> result = new ArrayList<>();
		if (points == null) {
			return result;
		}
		for (FloatPoint3 p : points) {
			DoublePoint3 q = new DoublePoint3(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	// the rotation part of the placement (base), the group's own rotation, and its inverse
	public Matrix[] computeRotation(Matrix localToWorld, BoundingBox bounds) {
		Matrix base = localToWorld != null ? new Matrix(localToWorld) : Angles.identity();
		// Clearing the translation leaves only the rotation and scale part of the placement.
		base.setTranslation(new DoubleVector3());
		Matrix inverse = new Matrix(rotation);
		inverse.invert();
		return new Matrix[] { base, new Matrix(rotation), inverse };
	}

	public Matrix getRotation() {
		return rotation;
	}

	public void setRotation(Matrix m) {
		rotation.set(m);
		// The inverse is recomputed on every set, which keeps it in step with the rotation.
		inverseRotation.set(m);
		inverseRotation.invert();
	}

	// the id is kept in the group's attributes under the key's name
	public EditMode getEditMode(CheckItem key, Object value) {
		return super.getAttributeState(key, value);
	}

	public Object getProperty(CheckItem key) {
		return super.getAttribute(key);
	}

	public boolean setProperty(CheckItem key, Object value, boolean notify) {
		return super.setAttribute(key, value, notify);
	}

	@Override
	public EditMode getAttributeState(CheckItem id, Object actual) {
		return getEditMode(id, actual);
	}

	@Override
	public Object getAttribute(CheckItem id) {
		return getProperty(id);
	}

	@Override
	public boolean setAttribute(CheckItem id, Object value, boolean undoable) {
		return setProperty(id, value, undoable);
	}

	public Map<CheckItem, String> getPropertyLabels() {
		return new LinkedHashMap<>();
	}

	public Map<CheckItem, String> getPropertyValues() {
		Map<CheckItem, String> values = new LinkedHashMap<>();
		getAttributeIds().forEach(id -> values.put(id, String.valueOf(getAttribute(id))));
		return values;
	}

	// settings of the group: its vertices and whether it is closed
	public PropertyMap getSettings() {
		PropertyMap table = new PropertyMap();
		table.put("vertices", new ArrayList<>(vertices));
		table.put("closed", closed);
		return table;
	}

	public PropertyMap completeSettings(PropertyMap table) {
		table.put("name", getName());
		table.put("color", getColor());
		return table;
	}

	// the settings text holds nothing the group reads; an empty text is read as is
	public boolean parseSettings(String settings) {
		return settings == null || settings.isEmpty();
	}

	public List<String> getStateLines() {
		return describe();
	}

	public void applyStateLines(List<String> lines, Checker checker) {
		loadFromLines(lines, checker);
	}

	public List<String> getInfoLines() {
		List<String> lines = describe();
		lines.add(vertices.size() + " " + (closed ? "closed" : "open"));
		return lines;
	}

	public void setCombined(boolean combined) {
		this.combined = combined;
	}

	// the nearest group the item is a part of
	public ShapeGroup getParentGroup(boolean recursive) {
		AudioContent container = getContainer();
		return container instanceof ShapeGroup ? (ShapeGroup) container : null;
	}

	public int getNumSideEdges() {
		// Edge counts: four vertices give four edges when closed and three when open, and an empty
		// group has none.
		return closed ? vertices.size() : Math.max(0, vertices.size() - 1);
	}

	public int getNumTriangles() {
		// A fan of n - 2 triangles, so five vertices give three triangles and nine indices.
		return closed && vertices.size() >= 3 ? vertices.size() - 2 : 0;
	}

	public int getNumLines() {
		return getNumSideEdges();
	}

	public int getNumIndices() {
		return 3 * getNumTriangles();
	}

	public int mapIndex(int i) {
		return i;
	}

	public int unmapIndex(int i) {
		return i;
	}

	public Highlight getHighlight() {
		return highlight;
	}

	public void setHighlight(Highlight highlight) {
		this.highlight = highlight;
	}

	public void selectVertex(int index, boolean notify) {
		// Any negative index clears the highlight.
		highlight = index >= 0 ? new Highlight(ElementType.VERTEX, index, CoordinateSpace.SCENE) : null;
		if (notify) {
			fireChange(ChangeType.SELECTED_VERTEX_INDEX_MODIFIED, false);
		}
	}

	public int getSelectedVertex() {
		return highlight != null && highlight.kind == ElementType.VERTEX ? highlight.index : -1;
	}

	// the highlighted element's points in the scene
	public ElementSelection getSelection() {
		List<FloatPoint3> points = new ArrayList<>();
		if (highlight != null && highlight.index >= 0) {
			switch (highlight.kind) {
			case VERTEX:
				points.add(getVertex(highlight.index, false));
				break;
			case EDGE:
				FloatPoint3[] edge = getEdge(highlight.index, false);
				if (edge != null) {
					points.add(edge[0]);
					points.add(edge[1]);
				}
				break;
			default:
				points.addAll(getFace(highlight.index, false));
				break;
			}
		}
		return new ElementSelection(points);
	}

	public int getSelectedIndex() {
		return getSelectedVertex();
	}

	// the vertices as they are now, to take back an edit
	public VertexTable<FloatPoint3> createVertexMemento(boolean world) {
		List<FloatPoint3> copy = new ArrayList<>();
		for (int i = 0; i < vertices.size(); i++) {
			copy.add(getVertex(i, !world));
		}
		return new VertexTable<>(copy, getSelectedVertex());
	}

	protected void commitEdit(VertexTable<FloatPoint3> memento) {
		rebuild();
		fireChange(ChangeType.STRUCTURE_MODIFIED, true);
	}

	public FloatPoint3[] getEdge(int index, boolean local) {
		int n = vertices.size();
		if (index < 0 || index >= getNumSideEdges()) {
			return null;
		}
		// For a closed run the last edge wraps back to vertex 0; an open run never reaches the
		// wrap, because its edge index stays below n - 1.
		return new FloatPoint3[] { getVertex(index, local), getVertex((index + 1) % n, local) };
	}

	public List<FloatPoint3> getFace(int index, boolean local) {
		List<FloatPoint3> face = new ArrayList<>();
		// Only a closed group has a face, and only with index 0.
		if (index != 0 || !closed) {
			return face;
		}
		for (int i = 0; i < vertices.size(); i++) {
			face.add(getVertex(i, local));
		}
		return face;
	}

	private FloatPoint3 toLocal(double x, double y, double z) {
		DoublePoint3 p = new DoublePoint3(x, y, z);
		getWorldToLocal().transform(p);
		return new FloatPoint3(p);
	}

	public boolean contains(double x, double y, double z) {
		if (baseOutline == null) {
			return false;
		}
		FloatPoint3 p = toLocal(x, y, z);
		return baseOutline.contains(p.x, p.y, p.z);
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return contains(x, y, z);
	}

	// the distance from the outline (closed) or the polyline, in scene units
	@Override
	public double distanceTo(double x, double y, double z) {
		FloatPoint3 p = toLocal(x, y, z);
		if (baseOutline != null) {
			// Distances are measured in local coordinates, then multiplied by the scale to give
			// scene units.
			return baseOutline.distance(p.x, p.y, p.z) * getScale();
		}
		double best = Double.POSITIVE_INFINITY;
		// With fewer than two vertices there is no segment, and the result stays infinite.
		for (int i = 0; i + 1 < vertices.size(); i++) {
			best = Math.min(best, PointShape.segmentDistance(new DoublePoint3(p), new DoublePoint3(vertices.get(i)),
					new DoublePoint3(vertices.get(i + 1))));
		}
		return best * getScale();
	}

	public Intersection intersect(DoublePoint3 origin, DoubleVector3 direction) {
		if (baseOutline == null) {
			return null;
		}
		Matrix l = getWorldToLocal();
		DoublePoint3 o = new DoublePoint3(origin);
		DoubleVector3 d = new DoubleVector3(direction);
		l.transform(o);
		l.transform(d);
		Intersection hit = baseOutline.intersect(o, d, false, Double.POSITIVE_INFINITY);
		if (hit != null) {
			// The hit is found in local coordinates and carries the transform back to the scene
			// with it.
			hit.setTransform(getLocalToWorld());
		}
		return hit;
	}

	// whether the group's bounds in the scene overlap the box
	public boolean overlapsHandle(BoundingBox box) {
		return worldBounds != null && worldBounds.isValid() && box != null && worldBounds.intersects(box);
	}

	// the area of the closed outline (Newell), in scene units
	public double getArea() {
		if (!closed || vertices.size() < 3) {
			return 0.0;
		}
		double nx = 0, ny = 0, nz = 0;
		for (int i = 0; i < vertices.size(); i++) {
			FloatPoint3 a = vertices.get(i), b = vertices.get((i + 1) % vertices.size());
			// Newell's sums give twice the area vector. For the unit square (0,0), (1,0), (1,1),
			// (0,1), nz is 2 and the area is 1, before the scale is applied twice.
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		return 0.5 * Math.sqrt(nx * nx + ny * ny + nz * nz) * getScale() * getScale();
	}

	public double getSurfaceArea() {
		return getArea();
	}

	public double getVolume() {
		return 0.0;
	}

	// the vertex nearest to the pointer on screen, within the tolerance (pixels); -1 where none is
	public int pickVertex(int x, int y, AppearanceProvider view, DoublePoint3 eye, double tolerance) {
		int best = -1;
		// Starting at the tolerance rejects anything farther away, and <= lets a later vertex at
		// an equal distance win.
		double bestDistance = tolerance;
		for (int i = 0; i < vertices.size(); i++) {
			geom.Point32 s = view.project(new DoublePoint3(getVertex(i, false)));
			// Vertices that do not project onto the screen are skipped.
			if (s == null) {
				continue;
			}
			double d = Math.hypot(s.x - x, s.y - y);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	// the edge nearest to the pointer on screen, within the tolerance (pixels); -1 where none is
	public int pickEdge(int x, int y, AppearanceProvider view, DoublePoint3 eye, double tolerance) {
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < getNumSideEdges(); i++) {
			FloatPoint3[] edge = getEdge(i, false);
			geom.Point32 a = view.project(new DoublePoint3(edge[0])), b = view.project(new DoublePoint3(edge[1]));
			if (a == null || b == null) {
				continue;
			}
			double d = java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	// the face (0, the outline) the ray through the pointer hits; -1 where it misses
	public int pickFace(int x, int y, AppearanceProvider view, DoublePoint3 eye, double tolerance) {
		DoubleVector3 direction = view.getDirection(x, y, null);
		// Without an eye point or a pointer direction nothing can be hit.
		return eye != null && direction != null && intersect(eye, direction) != null ? 0 : -1;
	}

	// moves the selected vertex to the anchor point
	public boolean dragVertex(ManipulatorController controller, AppearanceProvider view, Event event, int x, int y,
			DoublePoint3 anchor, boolean dragStart, CopyJob copyJob) {
		int index = getSelectedVertex();
		if (index < 0 || index >= vertices.size() || anchor == null || isLocked()) {
			return false;
		}
		// The memento is taken before the vertex moves, so it holds the old position.
		VertexTable<FloatPoint3> memento = createVertexMemento(false);
		vertices.set(index, toLocal(anchor.x, anchor.y, anchor.z));
		commitEdit(memento);
		return true;
	}

	// moves the whole outline so that its centre follows the anchor point
	public boolean dragFace(ManipulatorController controller, AppearanceProvider view, Event event, int x, int y,
			DoublePoint3 anchor, boolean immediate, CopyJob copyJob) {
		if (!closed || vertices.isEmpty() || anchor == null || isLocked()) {
			return false;
		}
		VertexTable<FloatPoint3> memento = createVertexMemento(false);
		// The centre is found in the scene and taken back to local coordinates, so the shift is
		// applied in the frame the vertices are stored in.
		DoublePoint3 center = getCenterPoint();
		FloatPoint3 from = toLocal(center.x, center.y, center.z), to = toLocal(anchor.x, anchor.y, anchor.z);
		for (FloatPoint3 p : vertices) {
			p.x += to.x - from.x;
			p.y += to.y - from.y;
			p.z += to.z - from.z;
		}
		commitEdit(memento);
		return true;
	}

	public void deleteVertex(ManipulatorController controller, int index, boolean instantCommit) {
		// A delete that would leave fewer vertices than isValid needs (three closed, two open) is
		// ignored.
		if (index < 0 || index >= vertices.size() || vertices.size() <= (closed ? 3 : 2) || isLocked()) {
			return;
		}
		VertexTable<FloatPoint3> memento = createVertexMemento(false);
		vertices.remove(index);
		rectangular = false;
		// The selection is cleared because the removed index may now name a different vertex or
		// none.
		selectVertex(-1, false);
		if (instantCommit) {
			commitEdit(memento);
		} else {
			rebuild();
		}
	}

	public void deleteElement(ManipulatorController controller, int index, boolean instantCommit) {
		deleteVertex(controller, index, instantCommit);
	}

	// a new vertex at the point, on the edge nearest to it
	public boolean insertVertex(Event event, DoublePoint3 point) {
		if (point == null || isLocked()) {
			return false;
		}
		FloatPoint3 p = toLocal(point.x, point.y, point.z);
		// If there are no edges at all, the new vertex is appended at the end.
		int after = vertices.size() - 1;
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getNumSideEdges(); i++) {
			double d = PointShape.segmentDistance(new DoublePoint3(p), new DoublePoint3(vertices.get(i)),
					new DoublePoint3(vertices.get((i + 1) % vertices.size())));
			// A strict < keeps the first of equally near edges.
			if (d < best) {
				best = d;
				after = i;
			}
		}
		// The vertex goes right after the start of the nearest edge; for the closing edge of a
		// closed run that is the end of the list, between the last and the first vertex.
		vertices.add(after + 1, p);
		rectangular = false;
		rebuild();
		selectVertex(after + 1, false);
		fireChange(ChangeType.VERTEX_INSERTED, false);
		return true;
	}

	public int getDragMode() {
		return !hasBasePlane ? -1 : rectangular ? 2 : 11;
	}

	public Matrix getDragFrame() {
		return basePlane != null ? basePlane.toMatrix() : getTransform();
	}

	public void setColor(Color color) {
		setColor(color, true, false);
	}

	public Color getRoleColor(HandleState state) {
		return AppearanceProvider.resolveColor(state, "", getColor(), null, null);
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public boolean isPickable() {
		return pickable;
	}

	public boolean isLit() {
		return lit;
	}

	public boolean isBlended() {
		return blended;
	}

	public boolean isTwoSided() {
		return twoSided;
	}

	public boolean showsHandles() {
		return handlesShown && !isLocked();
	}

	// the shader for a render mode: its name (guess)
	public String getShaderName(Object renderMode) {
		return renderMode != null ? renderMode.toString() : "";
	}

	// drawn as selected: selected, or (when asked) highlighted
	public boolean isSelectedIn(Object renderMode, boolean recursive, boolean orHighlighted) {
		return isSelected() || (orHighlighted && isHighlighted());
	}

	public Object getGeometry() {
		// The outline when there is one, and otherwise the live vertex list.
		return baseOutline != null ? baseOutline : getVertices();
	}

	// the edges as lines in the group's own coordinates
	public BranchGroup createBranch(AppearanceProvider context) {
		BranchGroup group = new BranchGroup();
		int edges = getNumSideEdges();
		if (edges == 0) {
			return group;
		}
		// Two coordinates per edge, in local coordinates, so the shared corner of adjacent edges
		// is stored twice.
		LineArray lines = new LineArray(2 * edges, LineArray.COORDINATES);
		for (int i = 0; i < edges; i++) {
			FloatPoint3[] edge = getEdge(i, true);
			lines.setCoordinate(2 * i, edge[0]);
			lines.setCoordinate(2 * i + 1, edge[1]);
		}
		Appearance appearance = AppearanceProvider.create(null, getName(), "", false, null, getColor(), context, false);
		Shape3D shape = new Shape3D(lines, appearance);
		shape.setPickable(isPickable());
		group.addChild(shape);
		setPendingUpdate(false);
		return group;
	}

	// the vertices as markers, the selected one larger
	public void draw(AppearanceProvider context, Graphics2D g) {
		if (!showsHandles()) {
			return;
		}
		Color outline = getRoleColor(HandleState.SELECTED_VERTEX);
		for (int i = 0; i < vertices.size(); i++) {
			IconLoader2.drawVertex(getHandlePoint(i), i == getSelectedVertex() ? 12 : 6, context, g, getColor(), outline,
					true, true, AppearanceCache.halfTransparentComposite);
		}
	}

	// the selected vertex's marker over the rest
	public void drawOverlay(AppearanceProvider context, Graphics2D g) {
		int selected = getSelectedVertex();
		// The index is checked against the list because setHighlight can leave one that no longer
		// exists.
		if (selected != -1 && selected < vertices.size()) {
			IconLoader2.drawVertex(getHandlePoint(selected), 12, context, g, getColor(),
					getRoleColor(HandleState.SELECTED), true, true, AppearanceCache.lightTransparentComposite);
		}
	}

	// the vertices as a mesh placed by the group's transform; a group has no faces of its own
	public MeshData createMeshData(boolean local, boolean uvCoordsOnly, double handleValue, int uvMode, double uvScale,
			boolean invertNormals, boolean calculateUV) {
		// A group too short to be valid gives no mesh.
		if (!isValid()) {
			return null;
		}
		MeshData mesh = new MeshData(getName());
		mesh.vertices = new geometry.DoublePoint3[vertices.size()];
		for (int i = 0; i < vertices.size(); i++) {
			mesh.vertices[i] = new geometry.DoublePoint3(vertices.get(i));
		}
		// A local mesh carries no transform, and a scene mesh keeps local vertices with the
		// placement attached.
		if (!local) {
			mesh.setTransform(new Matrix4Buffer(getLocalToWorld()));
		}
		return mesh;
	}

	public boolean supportsFaces() {
		return closed;
	}

	public boolean supportsEdges() {
		return true;
	}

	public boolean supportsExport() {
		return isValid();
	}

	// the vertex count and the vertices (three floats each)
	public int getBinarySize() {
		// Four bytes for the count, then twelve per vertex, so a rectangle takes 52 bytes.
		return 4 + 12 * vertices.size();
	}

	public boolean writeBinary(ByteBuffer buffer) {
		ShapeCollector.write(buffer, vertices);
		return true;
	}

	@Override
	public void write(WriteContext ctx) {
		super.write(ctx);
		try {
			// The order here (closed flag, count, then x, y, z per vertex) must match readFrom
			// field for field.
			ctx.getStream().writeBoolean(closed);
			ctx.getStream().writeInt(vertices.size());
			for (FloatPoint3 p : vertices) {
				ctx.getStream().writeFloat(p.x);
				ctx.getStream().writeFloat(p.y);
				ctx.getStream().writeFloat(p.z);
			}
		} catch (java.io.IOException ex) {
			Log.logger.error(Log.format(ex));
		}
	}

	@Override
	public boolean readFrom(java.io.DataInputStream is, String assemblyName, String origin) {
		if (!super.readFrom(is, assemblyName, origin)) {
			return false;
		}
		try {
			// These reads start only after the base class has read its own part, following the
			// same order as write.
			closed = is.readBoolean();
			int count = is.readInt();
			vertices.clear();
			for (int i = 0; i < count; i++) {
				vertices.add(new FloatPoint3(is.readFloat(), is.readFloat(), is.readFloat()));
			}
			// The outline and bounds are rebuilt from the loaded vertices without firing a change.
			rebuildBase(false);
			return true;
		} catch (java.io.IOException ex) {
			Log.logger.error(Log.format(ex));
			return false;
		}
	}
}
