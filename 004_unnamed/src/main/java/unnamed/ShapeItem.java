package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Matrix4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point4d;
import org.jogamp.vecmath.Vector3d;

// A solid placed by its transform: the transform's translation is the centre, and the shape's
// size is a radius in its own units.
public abstract class ShapeItem extends CacheEntry {
	protected float radius;
	protected float boundingRadius;
	// how many clicks the pointer made on the shape
	protected int stateValue;
	// the key under which a file names the frame its points are written in
	protected String defaultKey;
	private int handleIndex = -1;
	// the box the constraint editing last fitted around the shape
	private ProjectedBox node;
	private final Map<String, CacheEntry> children = new HashMap<String, CacheEntry>();

	protected ShapeItem() {
	}

	protected ShapeItem(Application context, Project2 project) {
		this.appContext = context;
		this.project = project;
	}

	public Application getApplication() {
		return appContext instanceof Application application ? application : null;
	}

	@Override
	public Project2 getProject() {
		return project;
	}

	public FloatPoint3 getCenter() {
		Matrix2 m = getTransform();
		if (m == null)
			return new FloatPoint3();
		return new FloatPoint3((float) m.m03, (float) m.m13, (float) m.m23);
	}

	public DoublePoint3 getCenterWorld() {
		return Coordinates.toWorld(getCenter(), getProject());
	}

	public void setLocation(float x, float y, float z) {
		Matrix2 m = getTransform();
		if (m == null) {
			m = new Matrix2();
			m.setIdentity();
		}
		m.setTranslation(new Vector3d(x, y, z));
		setTransform(m);
		markDirty();
	}

	public void setCenter(FloatPoint3 center) {
		setLocation(center.x, center.y, center.z);
	}

	public void setAnchor(DoublePoint3 point) {
		setLocation((float) point.x, (float) point.y, (float) point.z);
	}

	// scaled gives the radius in world units
	public float getRadius(boolean scaled) {
		return scaled ? radius * getUnitScale() : radius;
	}

	public void setRadius(double radius, boolean verbose) {
		this.radius = (float) radius;
		updateShape();
		fireChange(ChangeType.STRUCTURE_MODIFIED, verbose);
	}

	// sets the radius alone, without telling anyone; realize rebuilds the shape for it
	public void setRadiusRaw(double radius, boolean realize) {
		this.radius = (float) radius;
		if (realize)
			updateShape();
	}

	// the point after the given transform, as "x y z", followed by the suffix if there is one
	public String getDescriptionOf(FloatPoint3 point, Matrix4 transform, String suffix) {
		FloatPoint3 p = new FloatPoint3(point);
		if (transform != null)
			transform.transform(p);
		String text = String.format(Locale.ROOT, "%.3f %.3f %.3f", p.x, p.y, p.z);
		return suffix != null ? text + suffix : text;
	}

	public int getHandleIndex() {
		return handleIndex;
	}

	public boolean onDeselect() {
		boolean hadHandle = handleIndex != -1;
		handleIndex = -1;
		return hadHandle;
	}

	public void fireChange(ChangeType type, boolean undoable) {
		markChanged(type, undoable);
	}

	// a value that follows from another one changed
	public void propertyChanged(PropertyKey3 key, Object oldValue) {
		firePropertyChange(key, oldValue, true, false, false);
	}

	public boolean setProperty(PropertyKey3 key, Object value, boolean realize) {
		return false;
	}

	public ProjectedBox getNode() {
		return node;
	}

	public void setNode(ProjectedBox node) {
		this.node = node;
	}

	// takes the child kept under the name away
	public void setFlag(String name, boolean notify) {
		if (children.remove(name) != null && notify)
			fireChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	public boolean isPickable() {
		return !disabled;
	}

	public boolean isSelectedIn(Object view, boolean includeParent, boolean includeSelected) {
		return Boolean.TRUE.equals(selected);
	}

	// the box around the sphere, as wire edges
	public void drawDebugInfo(AppearanceProvider options, Graphics2D g2d) {
		Matrix2 m = getTransform();
		if (options == null || m == null)
			return;
		float r = radius;
		Point[] corners = new Point[8];
		for (int i = 0; i < 8; i++) {
			FloatPoint3 p = new FloatPoint3((i & 1) == 0 ? -r : r, (i & 2) == 0 ? -r : r, (i & 4) == 0 ? -r : r);
			m.transform(p);
			corners[i] = toScreen(options, p.x, p.y, p.z);
		}
		g2d.setColor(Color.MAGENTA);
		for (int i = 0; i < 8; i++)
			for (int bit = 1; bit < 8; bit <<= 1)
				if ((i & bit) == 0)
					g2d.drawLine(corners[i].x, corners[i].y, corners[i | bit].x, corners[i | bit].y);
	}

	// the shape's name beside its centre
	public void drawLabels(AppearanceProvider options, Graphics2D g2d) {
		if (options == null || name == null || name.isEmpty())
			return;
		FloatPoint3 c = getCenter();
		Point s = toScreen(options, c.x, c.y, c.z);
		g2d.setColor(Color.WHITE);
		g2d.drawString(name, s.x + 6, s.y - 6);
	}

	private static Point toScreen(AppearanceProvider options, double x, double y, double z) {
		geom.Point32 p = options.project(new DoublePoint3(x, y, z));
		return new Point((int) Math.round(p.x), (int) Math.round(p.y));
	}

	public CacheEntry getChild(String name) {
		return children.get(name);
	}

	public void putChild(String name, CacheEntry child, boolean notify) {
		children.put(name, child);
		if (notify)
			fireChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	// takes the given keys out of a table of editable labels
	public void addEditable(Map<PropertyKey3, String> map, PropertyKey3... keys) {
		for (PropertyKey3 key : keys)
			map.remove(key);
	}

	// puts the key back into a table of editable labels, under its property label
	public void addEditableKey(PropertyKey3 key, Map<PropertyKey3, String> map) {
		Map<PropertyKey3, String> labels = getPropertyLabels();
		map.put(key, labels != null ? labels.get(key) : String.valueOf(key));
	}

	public void afterCreate() {
		updateShape();
		markDirty();
	}

	public abstract int getStepCount();

	public abstract boolean applyString(String context);

	public abstract double computeVolume();

	public abstract void onPress(DragHandle drag, AppearanceProvider options, DoublePoint3 worldPoint, DoubleVector3 ray, Context context, boolean flag);

	public abstract void onHandleMove(DragHandle dragHandle, AppearanceProvider options, DoublePoint3 worldPoint, int handleNumber, Context context, boolean flag);

	public abstract void onDetached(Object result, ItemIndex parent);

	public abstract FloatPoint3 getHandlePoint(int i, boolean unscaled);

	public abstract float getScaledRadius();

	public abstract Object createGeometry();

	public abstract BranchGroup buildBranch(AppearanceProvider options);

	public abstract void drawOverlay(AppearanceProvider options, Graphics2D g2d);

	public abstract void parseParameters(List<String> content, ItemIndex context);

	public abstract List<String> getParameterStrings();

	public abstract boolean isDraggable();

	public abstract boolean isEnabledFor(DragHandle dg, AppearanceProvider options);

	public abstract boolean onClick(String button, DragHandle dg, AppearanceProvider options, KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2);

	public abstract boolean onMouseDown(DragHandle dg, AppearanceProvider options, KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2);

	public abstract boolean onMouseDrag(DragHandle dg, AppearanceProvider options, KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2);

	public abstract boolean onMouseUp(DragHandle dg, AppearanceProvider options, KeyContext keys, int modifiers, int flags, DoublePoint3 worldPoint, boolean in1, Context in2);

	public abstract boolean isInside(double x, double y, double z);

	public abstract BufferContext hitTest(DoublePoint3 origin, DoubleVector3 direction);

	public abstract boolean intersects(Body bounds);

	public abstract Coverage classify(Body bounds);

	public abstract boolean isClosedShape();

	public abstract List<String> getDescription(Matrix4 transform, String lengthUnit, String defaultHeader);

	public abstract int pickIndex(int screenX, int screenY, AppearanceProvider options, DoublePoint3 context, double maxDistance);

	public abstract MeshData getMesh();

	public abstract MeshData toShape(boolean honorBounds, boolean honorColor, double weldTolerance, int axisMode, double maxCurveDeviation, boolean curveCompanionPass, boolean stitch);

	public abstract boolean isVisibleInView();

	public abstract boolean isCuttable();

	public abstract Flags2 createPartition(List<Criterion> ask, List<Criterion> evidence, boolean reverse, int flags);

	public abstract boolean isCompound();

	public abstract void scatterPoints(@NotNull PointWriter writer, @Nullable ProgressPanel mon, double p);

	public abstract int getVertexLimit();

	public abstract int getIndexLimit();

	public abstract int getVertexLimitAlt();

	public abstract int getIndexLimitAlt();
}
