package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Geometry2;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Transform3D2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

// A solid placed by its transform: the transform's translation is the centre, and the shape's
// size is a radius in its own units.
public abstract class BaseShape2 extends Change {
	// the radius in the shape's own units
	protected float radius;
	// set once the shape is placed; until then it is still being drawn
	protected boolean ready;
	// the bounds in the shape's own and in world coordinates
	protected BoundingBox minBox;
	protected BoundingBox maxBox;
	protected float handleSize;
	protected int clickCount;
	// the key under which a file names the unit its points are written in
	protected String sourceRef;

	private AppSettings2 settings;
	private BundleBase bundle;
	private int pointCount = -1;
	/**
	 * 0 means opaque, the value a new shape starts with.
	 */
	private float transparency;
	// the box the constraint editing last fitted around the shape
	private CuboidShape bounds;

	protected BaseShape2() {
		// Runs first in the settings constructor too, so every shape starts from the identity
		// transform.
		setTransform(Angles.identity());
	}

	protected BaseShape2(AppSettings2 settings, BundleBase bundle) {
		this();
		this.settings = settings;
		this.bundle = bundle;
	}

	public AppSettings2 getSettingsRef() {
		return settings;
	}

	public BundleBase getBundle() {
		return bundle;
	}

	public CuboidShape getBounds() {
		return bounds;
	}

	public void setBounds(CuboidShape bounds) {
		this.bounds = bounds;
	}

	public Color getSelectedRgb() {
		return getColor();
	}

	// the handle being dragged, -1 where none is
	public int getPointCount() {
		return pointCount;
	}

	@Override
	public Matrix getTransform() {
		Transform3D2 t = super.getTransform();
		// A Matrix is returned as is; any other transform is wrapped in a new Matrix on each call,
		// and null stays null.
		return t == null || t instanceof Matrix ? (Matrix) t : new Matrix(t);
	}

	// world to shape coordinates
	public Matrix getInverse() {
		return Angles.inverse(getTransform());
	}

	public float getScaleFactor() {
		return (float) getTransform().getScale();
	}

	public FloatPoint3 getOrigin() {
		return Angles.originOf(getTransform());
	}

	public DoublePoint3 getCenterPoint() {
		return new DoublePoint3(getOrigin());
	}

	public void setOrigin(FloatPoint3 p) {
		// Only the translation changes; rotation and scale are kept. The result takes effect only
		// through setTransform.
		Matrix m = new Matrix(getTransform());
		m.setTranslation(new Vector3d(p.x, p.y, p.z));
		setTransform(m);
	}

	public void setCenterPoint(DoublePoint3 p) {
		setOrigin(new FloatPoint3(p));
	}

	public void setCenterCoordinates(float x, float y, float z) {
		setOrigin(new FloatPoint3(x, y, z));
	}

	public void setCenter(Geometry2 center, boolean notify) {
		setCenterCoordinates((float) center.getXValue(), (float) center.getYValue(), (float) center.getZValue());
		if (notify) {
			fireChange(ChangeType.ITEM_MOVED, false);
		}
	}

	// 0 opaque to 1 clear
	public void setTransparency(float transparency, boolean notify) {
		this.transparency = transparency;
		if (notify) {
			fireChange(ChangeType.TRANSPARENCY_MODIFIED, false);
		}
	}

	public void rebuild() {
		update();
	}

	public BoundingBox getBoundingVolume() {
		return maxBox;
	}

	// the centre moved away from the old one
	public void setOriginPoint(Alignment alignment, FloatPoint3 oldOrigin) {
		fireChange(ChangeType.ITEM_MOVED, true);
	}

	// world gives the radius in world units
	public float getRadiusValue(boolean world) {
		// Shape units times the transform's scale, e.g. radius 2 at scale 1.5 gives 3.
		return world ? radius * getScaleFactor() : radius;
	}

	public void setRadius(double radius, boolean refresh) {
		this.radius = (float) radius;
		fireChange(ChangeType.STRUCTURE_MODIFIED, refresh);
	}

	@Override
	public void setRadius(float radius, boolean notify) {
		// The float form goes through the double form, so both fire the same change.
		setRadius((double) radius, notify);
	}

	public void setRadiusValue(double radius, boolean world) {
		// The reverse of getRadiusValue: world 3 at scale 1.5 stores 2. The change is fired
		// without refresh.
		setRadius(world ? radius / getScaleFactor() : radius, false);
	}

	public void fireChange(ChangeType type, boolean undoable) {
		apply(type, true);
	}

	// a value that follows from another one changed
	public void notifyValueChanged(CheckItem key, Quantity<?> oldValue) {
		fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	public void fireValueChanged(CheckItem key, Object oldValue, boolean notify, boolean undoable, boolean fromEditor) {
		// Nothing is fired when notify is false, whatever undoable says.
		if (notify) {
			fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, undoable);
		}
	}

	// a dirty shape is brought up to date by whoever shows it
	public void setDirty(boolean dirty) {
		// Clearing the flag does nothing; only setting it asks for the shape to be recalculated.
		if (dirty) {
			apply(ChangeType.RECALCULATE_SHAPE, true);
		}
	}

	public void refreshEditor() {
		apply(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	public void removeAttribute(String key, boolean notify) {
		// Fires only when notify is set and the key held a non-null value that was removed.
		if (getProperties().remove(key) != null && notify) {
			fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
		}
	}

	public Map<CheckItem, String> getCheckItemLabels() {
		return new LinkedHashMap<CheckItem, String>();
	}

	public Map<CheckItem, String> getCheckItemDetails() {
		return new LinkedHashMap<CheckItem, String>();
	}

	// takes the given keys out of a table of unit labels
	public void addEntries(Map<CheckItem, String> map, CheckItem[] keys) {
		for (CheckItem key : keys) {
			map.remove(key);
		}
	}

	// puts the unit of the key's current value into a table of unit labels
	public void addEntry(CheckItem key, Map<CheckItem, String> map) {
		Object value = getAttribute(key);
		// Null and values that are not a Quantity leave the table unchanged.
		if (value instanceof Quantity) {
			map.put(key, String.valueOf(((Quantity<?>) value).getUnit()));
		}
	}

	public void init() {
		ready = true;
		update();
	}

	public void finishCreate() {
		init();
	}

	public boolean onRelease() {
		// Reports whether a handle was being dragged, then resets to -1 so a second release
		// reports false.
		boolean hadHandle = pointCount != -1;
		pointCount = -1;
		return hadHandle;
	}

	public boolean isEditable() {
		return !isLocked();
	}

	public Appearance getAppearance(AppearanceProvider view) {
		Appearance appearance = AppearanceProvider.createAppearance(
				isSelected() ? HandleState.SELECTED : HandleState.UNSELECTED, getName(), "", false, null,
				getSelectedRgb(), view, true);
		// With 0 the appearance gets no transparency attributes at all.
		if (transparency > 0) {
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));
		}
		return appearance;
	}

	// the bounding box of the shape as a wire box
	public void drawBounds(AppearanceProvider view, Graphics2D g) {
		if (view == null || !isValid()) {
			return;
		}
		float r = radius;
		Matrix m = getTransform();
		Point[] corners = new Point[8];
		for (int i = 0; i < 8; i++) {
			// Bit 0 picks the x sign, bit 1 y and bit 2 z, e.g. i = 5 (binary 101) is (r, -r, r).
			// The shape transform then places and scales the corner in world coordinates.
			Point3d p = new Point3d((i & 1) == 0 ? -r : r, (i & 2) == 0 ? -r : r, (i & 4) == 0 ? -r : r);
			m.transform(p);
			corners[i] = toScreen(view, p);
		}
		g.setColor(Color.MAGENTA);
		for (int i = 0; i < 8; i++) {
			// Each corner links to the corners that differ in one bit, drawn only from the side
			// where that bit is clear. That gives 8 corners times 3 bits over 2, the 12 edges of
			// the box, each drawn once.
			for (int bit = 1; bit < 8; bit <<= 1) {
				if ((i & bit) == 0) {
					g.drawLine(corners[i].x, corners[i].y, corners[i | bit].x, corners[i | bit].y);
				}
			}
		}
	}

	// the shape's label beside its centre
	public void drawExtras(AppearanceProvider view, Graphics2D g) {
		String label = getLabel();
		// Without a view, or with a null or empty label, or a shape that is not valid, nothing is
		// drawn.
		if (view == null || label == null || label.isEmpty() || !isValid()) {
			return;
		}
		FloatPoint3 c = getOrigin();
		Point s = toScreen(view, new Point3d(c.x, c.y, c.z));
		g.setColor(getSelectedRgb());
		// Shifted 6 pixels right and up so the text does not cover the centre point.
		g.drawString(label, s.x + 6, s.y - 6);
	}

	private static Point toScreen(AppearanceProvider view, Point3d p) {
		Point3d q = new Point3d(p);
		Transform3D t = view.getTransform();
		// With no view transform the point is only scaled.
		if (t != null) {
			t.transform(q);
		}
		double s = view.getScale();
		// The same scale is used for both axes and y is not flipped; coordinates are rounded to
		// the nearest pixel.
		return new Point((int) Math.round(q.x * s), (int) Math.round(q.y * s));
	}

	public String getDescriptionPoint(FloatPoint3 point, Matrix4Buffer transform, String suffix) {
		Point3d p = new Point3d(point.x, point.y, point.z);
		if (transform != null) {
			transform.transform(p);
		}
		// Locale.ROOT keeps the decimal point a dot whatever the default locale, e.g. 1.5 prints
		// as 1.500.
		String text = String.format(Locale.ROOT, "%.3f %.3f %.3f", p.x, p.y, p.z);
		return suffix != null ? text + suffix : text;
	}

	public abstract int getStage();

	public abstract void update();

	public abstract boolean setProperty(String properties);

	public abstract double getVolumeValue();

	public abstract void startDrag(ManipulatorController controller, AppearanceProvider view, DoublePoint3 world,
			DoubleVector3 ray, CopyJob job, boolean explicitShift);

	public abstract void onDragStep(ManipulatorController controller, AppearanceProvider view, DoublePoint3 world,
			int stage, CopyJob job, boolean explicitShift);

	public abstract void setEditor(Object editor, Checker checker);

	public abstract FloatPoint3 getAnchor(int index, boolean model);

	public abstract Object getExtraItems();

	public abstract void paintOverlay(AppearanceProvider view, Graphics2D g);

	public abstract List<String> saveToLines();

	public abstract boolean isSelectable(ManipulatorController controller, AppearanceProvider view);

	public abstract boolean onCommand(String title, ManipulatorController controller, AppearanceProvider view, Event event,
			int x, int y, DoublePoint3 world, boolean drag, CopyJob job);

	public abstract boolean onMousePress(ManipulatorController controller, AppearanceProvider view, Event event, int x,
			int y, DoublePoint3 world, boolean drag, CopyJob job);

	public abstract boolean onMouseRelease(ManipulatorController controller, AppearanceProvider view, Event event, int x,
			int y, DoublePoint3 world, boolean drag, CopyJob job);

	public abstract boolean onMouseClick(ManipulatorController controller, AppearanceProvider view, Event event, int x,
			int y, DoublePoint3 world, boolean drag, CopyJob job);

	public abstract double distanceTo(double x, double y, double z);

	public abstract Intersection hitTest(DoublePoint3 origin, DoubleVector3 ray);

	public abstract boolean intersectsBox(BoundingBox bounds);

	public abstract InclusionState classify(BoundingBox bounds);

	public abstract boolean isClosed();

	public abstract List<String> getDescriptionLines(Matrix4Buffer transform, String prefix, String defaultName);

	public abstract int getIconIndex();

	public abstract int pickIndex(int x, int y, AppearanceProvider view, DoublePoint3 world, double threshold);

	public abstract MeshData getHandle();

	public abstract MeshData createHandleFor(boolean world, boolean worldSpace, double size, int layer,
			double gridSize, boolean collapseCommonFaces, boolean flat);

	public abstract boolean supportsFill();

	public abstract boolean supportsPick();

	public abstract boolean supportsScale();

	public abstract boolean supportsRotate();

	public abstract Guard3 buildGeometry(List<Flags2> dimensions, List<ExtraItem> sourceLayers, boolean sampleColors,
			int qualityLevel);

	public abstract void scatterPoints(SurfaceSampler target, ProgressPanel progressPanel, double density);

	public abstract int getMaskStart();

	public abstract int getMaskEnd();

	public abstract int getMaskStartAlt();

	public abstract int getMaskEndAlt();
}
