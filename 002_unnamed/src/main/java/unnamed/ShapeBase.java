package unnamed;

import geometry.Bounded;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public abstract class ShapeBase extends BaseSolid {
	// the radius in the shape's own units
	protected float radius;
	// set once the shape is placed; until then it is still being drawn
	protected boolean built;
	protected double boundRadius;
	protected int clickState;
	protected String defaultUnitSystem = LengthUnit.METRE.name();
	protected BoundingBox localBounds = new BoundingBox();
	protected BoundingBox worldBounds = new BoundingBox();
	protected boolean showDebug;
	protected int selectedHandle = -1;
	// the box the constraint editing last fitted around the shape
	protected Geometry3 geometry;
	private float opacity = 1f;

	private final Map<String, Object> properties = new HashMap<String, Object>();

	protected ShapeBase() {
	}

	protected ShapeBase(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	public AppContext3 getAppContext() {
		return appContext;
	}

	@Override
	public double getDistance(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	@Override
	public void rebuildMesh() {
		update();
	}

	public void finish() {
		// Set before update, so update already sees the shape as placed.
		built = true;
		update();
	}

	public void onCreated() {
		finish();
	}

	public boolean onDeselect() {
		selectedHandle = -1;
		// Read before setSelected(false) clears it, so the caller learns whether anything was
		// deselected.
		boolean wasSelected = isSelected();
		setSelected(false);
		return wasSelected;
	}

	// the profile of the sphere in the rectangle's plane: the circle where that plane cuts it, kept as a sphere of the
	// circle's centre and radius; none where the plane misses it (GUESS: no profile solid of its own is written)
	public static ShapeBase create(ShapeBase sphere, Rectangle2 rectangle) {
		Matrix4 plane = rectangle.getWorldMatrix();
		Vector3d normal = new Vector3d(plane.m02, plane.m12, plane.m22);
		// A matrix with no third column cannot be normalized, so it yields no profile.
		if (normal.length() == 0)
			return null;
		normal.normalize();
		Point3f c = sphere.getCenter();
		// The plane normal is the matrix's third column and its origin the translation column; d
		// is the signed distance of the centre from that plane.
		double d = (c.x - plane.m03) * normal.x + (c.y - plane.m13) * normal.y + (c.z - plane.m23) * normal.z;
		double r = sphere.getRadius(false);
		// Past the radius the plane misses the sphere; at exactly r the profile is a point, with
		// radius 0.
		if (Math.abs(d) > r)
			return null;
		ShapeBase profile = sphere.newInstance();
		// The centre moved back along the normal by d, which puts it on the plane.
		profile.setCenter(new Point3f((float) (c.x - d * normal.x), (float) (c.y - d * normal.y), (float) (c.z - d * normal.z)));
		// Pythagoras on the cut: r = 5 and d = 3 give a profile radius of 4.
		profile.setRadius(Math.sqrt(r * r - d * d), false);
		return profile;
	}

	// a new solid of the same kind, in the same application and document
	protected abstract ShapeBase newInstance();

	// builds the solid's geometry, as finish
	public void build() {
		rebuild();
	}

	public Point3f getCenter() {
		Matrix4 m = getTransform();
		return new Point3f((float) m.m03, (float) m.m13, (float) m.m23);
	}

	public Point32 getPosition() {
		Matrix4 m = getTransform();
		return new Point32(m.m03, m.m13, m.m23);
	}

	public void setPosition(Point32 p) {
		// Only the translation is replaced; the rotation and scale already in the matrix stay.
		Matrix4 m = getMatrix();
		m.setTranslation(new Vector3d(p.x, p.y, p.z));
		setMatrix(m);
	}

	public void setCenter(Point3f p) {
		setPosition(new Point32(p));
	}

	// the centre given in the frame (none: the solid's own coordinates); listeners hear of the move when asked
	public void setCenter(Point3f p, Transform frame, boolean notify) {
		Point32 center = new Point32(p);
		// With no frame, the point is taken as already in the solid's own coordinates.
		if (frame != null) {
			frame.transform(center);
		}
		setPosition(center);
		if (notify) {
			notifyChange(ChangeType.ITEM_MOVED, false);
		}
	}

	public void setCenter(Bounded center, boolean notify) {
		setPosition(new Point32(center.getX(), center.getY(), center.getZ()));
		if (notify) {
			notifyChange(ChangeType.ITEM_MOVED, false);
		}
	}

	// 1 opaque to 0 clear
	public void setOpacity(float opacity, boolean notify) {
		// Stored as given, without clamping; createAppearance turns it into transparency.
		this.opacity = opacity;
		if (notify) {
			notifyChange(ChangeType.TRANSPARENCY_MODIFIED, false);
		}
	}

	public BoundingBox getBounds() {
		return worldBounds;
	}

	public void setCenterXYZ(float x, float y, float z) {
		setPosition(new Point32(x, y, z));
	}

	public Matrix4 getWorldTransform() {
		return getMatrix();
	}

	// world to shape coordinates
	public Matrix4 getFrame() {
		// The inverse of the shape transform, taking world points into shape coordinates.
		return AngleConverter.inverse(getTransform());
	}

	// the shape's placement, set back to the default basis before its properties are read
	public void setBasis(Matrix4 basis) {
		setTransform(basis);
	}

	public double getUnitScale() {
		return getTransform().getScale();
	}

	public float getRadius(boolean globalize) {
		// Globalized radius is the local one times the transform scale: radius 2 at scale 1.5
		// gives 3.
		return globalize ? (float) (radius * getUnitScale()) : radius;
	}

	public void setRadius(double radius, boolean undoable) {
		this.radius = (float) radius;
		notifyChange(ChangeType.STRUCTURE_MODIFIED, undoable);
	}

	public void setSize(double size, boolean globalized) {
		// A globalized size is divided back to local units; this change is never undoable.
		setRadius(globalized ? size / getUnitScale() : size, false);
	}

	public int getSelectedHandle() {
		return selectedHandle;
	}

	public boolean isReadOnly() {
		return !isEditable();
	}

	public boolean isDisplayed() {
		return isEnabled();
	}

	public void markDirty(boolean dirty) {
		if (dirty) {
			invalidate();
		}
	}

	// the world bounds follow from the local ones where the shape did not give them
	public void rebuildBounds() {
		// Only fills empty world bounds, and only from non-empty local ones; filled bounds stay as
		// they are until emptied, even after the shape moves.
		if (!worldBounds.isEmpty() || localBounds.isEmpty()) {
			return;
		}
		Matrix4 m = getTransform();
		// Each of the eight transformed corners widens the box, so a rotated shape gets a box
		// around the rotated corners, not a tight one.
		for (org.jogamp.vecmath.Point3d corner : localBounds.getCorners()) {
			Point32 p = new Point32(corner);
			m.transform(p);
			worldBounds.include(p);
		}
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
		}
	}

	public void clearProperty(String key, boolean notify) {
		// Listeners hear of it only when a value was there; a key mapped to null counts as absent.
		if (properties.remove(key) != null && notify) {
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
		}
	}

	public void setViewProperty(ViewProperty property, Point3f oldValue) {
		// The old value is not used; the move is reported as undoable.
		notifyChange(ChangeType.ITEM_MOVED, true);
	}

	// a value that follows from another one changed
	public void putValue(PropertyKey key, Object oldValue) {
		notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	public void restoreValue(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean fromEditor) {
		if (notify) {
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, undoable);
		}
	}

	// takes the given keys out of a table of unit labels
	public void addKeys(Map<PropertyKey, String> map, PropertyKey... keys) {
		for (PropertyKey key : keys) {
			// Removes the keys from the map rather than adding them.
			map.remove(key);
		}
	}

	// puts the unit of the key's current value into a table of unit labels
	public void addEntry(PropertyKey key, Map<PropertyKey, String> map) {
		Object value = getAttribute(key);
		// Only Measure values put a unit label; others leave the map as it was.
		if (value instanceof Measure) {
			map.put(key, String.valueOf(((Measure<?>) value).getUnit()));
		}
	}

	public Geometry3 getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry3 geometry) {
		this.geometry = geometry;
	}

	public Appearance createAppearance(AppearanceProvider view) {
		Appearance appearance = AppearanceProvider.createAppearance(
				isSelected() ? HandleState.SELECTED : HandleState.UNSELECTED, getDisplayName(), "", false, null,
				getColor(), view, true);
		// Full opacity adds no transparency attributes; opacity 0.25 gives transparency 0.75.
		if (opacity < 1f) {
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, 1f - opacity));
		}
		return appearance;
	}

	// the world bounds as a wire box
	public void drawDebug(AppearanceProvider view, Graphics2D g) {
		if (view == null || worldBounds.isEmpty()) {
			return;
		}
		Point[] corners = new Point[8];
		Point3d[] box = worldBounds.getCorners();
		for (int i = 0; i < 8; i++) {
			corners[i] = toScreen(view, box[i]);
		}
		g.setColor(Color.MAGENTA);
		for (int i = 0; i < 8; i++) {
			// The corner index is read as three bits: each edge joins corners one bit apart and is
			// drawn from the corner whose bit is 0, so each of the 12 edges is drawn once.
			for (int bit = 1; bit < 8; bit <<= 1) {
				if ((i & bit) == 0) {
					g.drawLine(corners[i].x, corners[i].y, corners[i | bit].x, corners[i | bit].y);
				}
			}
		}
	}

	// the shape's name beside its centre
	public void paintExtras(AppearanceProvider view, Graphics2D g) {
		String name = getName();
		// Nothing is painted with no view, an empty name, or a shape that is not valid.
		if (view == null || name.isEmpty() || !isValid()) {
			return;
		}
		Point3f c = getCenter();
		Point s = toScreen(view, new Point3d(c.x, c.y, c.z));
		g.setColor(getColor());
		// Offset 6 pixels right and up, so the text does not cover the centre.
		g.drawString(name, s.x + 6, s.y - 6);
	}

	private static Point toScreen(AppearanceProvider view, Point3d p) {
		Point3d q = new Point3d(p);
		Transform3D t = view.getTransform();
		// With no view transform the point is only scaled.
		if (t != null) {
			t.transform(q);
		}
		double s = view.getScale();
		// Rounded to the nearest pixel after scaling; no offset or axis flip is applied.
		return new Point((int) Math.round(q.x * s), (int) Math.round(q.y * s));
	}

	public String pointInfo(Point3f p, Transform conversion, String suffix) {
		return FileType.formatPoint(new Point32(p), null, conversion, suffix);
	}

	public abstract int getStage();

	public abstract boolean isValid();

	public abstract void update();

	public abstract boolean applyProperties(String props);

	public abstract double computeVolume();

	public abstract void onPress(Manipulator3 manipulator, AppearanceProvider view, Point32 world, Vector3 ray,
			FileEntry fileEntry, boolean unused);

	public abstract void onPointerEvent(Manipulator3 manipulator, AppearanceProvider view, Point32 world, int button,
			FileEntry fileEntry, boolean unused);

	public abstract void onUpdate(Object previous, FormatUtil context);

	public abstract Point3f getHandlePosition(int index, boolean unused);

	public abstract float getSize();

	public abstract Object getTooltipData();

	public abstract BranchGroup buildScene3D(AppearanceProvider view);

	public abstract void paintOverlay(AppearanceProvider view, Graphics2D g);

	public abstract void loadProperties(List<String> properties, FormatUtil context);

	public abstract List<String> toPropertyLines();

	public abstract boolean isMovable();

	public abstract boolean isSelectable(Manipulator3 manipulator, AppearanceProvider view);

	public abstract boolean onCommand(String command, Manipulator3 manipulator, AppearanceProvider view,
			MouseEvent2 sceneConstraint, int x, int y, Point32 world, boolean cursorInView, FileEntry fileEntry);

	public abstract boolean onClickAt(Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x,
			int y, Point32 world, boolean cursorInView, FileEntry fileEntry);

	public abstract boolean onRelease(Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x,
			int y, Point32 world, boolean cursorInView, FileEntry fileEntry);

	public abstract boolean onKeyPress(Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x,
			int y, Point32 world, boolean cursorInView, FileEntry fileEntry);

	public abstract double distanceTo(double x, double y, double z);

	public abstract Pixel intersectRay(Point32 origin, Vector3 direction);

	public abstract boolean isCompletelyInside(BoundingBox bounds);

	public abstract Inclusion getClassification(BoundingBox bounds);

	public abstract boolean isFilled();

	public abstract List<String> getInfo(Transform conversion, String selectedStationsPrefix,
			String prefixForEntireObject);

	public abstract int getHandleCount();

	public abstract int pickHandle(int x, int y, AppearanceProvider view, Point32 mouse, double tolerance);

	public abstract MeshData createMesh();

	public abstract MeshData createMeshDefault(boolean recentering, boolean calculateNormals, double step,
			int maxEdgesPerOctant, double requiredWidth, boolean convertToLinear, boolean withTexture);

	public abstract boolean hasVolume();

	public abstract boolean isRotatable();

	public abstract boolean hasHandles();

	public abstract boolean isResizable();

	public abstract AbstractPopulationModel buildPrimitives(List<SpatialIndexBase> patches,
			List<PatchEntry> globalExcludes, boolean rotated, int maxIterations);

	public abstract boolean ignoresHits();

	public abstract void scatter(PointWriter exporter, StatusProgressPanel panel, double progressMax);

	public abstract int getPrimaryLayerBits();

	public abstract int getSecondaryLayerBits();

	public abstract int getPrimaryLayerMask();

	public abstract int getSecondaryLayerMask();
}
