package unnamed;

import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

// a curved shape (a bend): a profile between an inner and an outer radius (the "start" and "end" angle fields, as
// CurvedPipe names them), swept by the rotation, capped or open, placed by its transform; a subclass makes its
// geometry from these and keeps what the last update found (arc radius, end faces, bounds)
public abstract class CurvedShape extends Change {
	// the keys of a curved shape's own properties
	public enum PropertyKey implements CheckItem {
		HEIGHT
	}

	protected float startAngle;
	protected float endAngle;
	protected float rotation;
	protected boolean capped = true;
	protected float arcRadius;
	protected float innerA;
	protected float innerB;
	protected FloatPoint3 startOrigin;
	protected FloatVector3 startDir;
	protected FloatPoint3 endOrigin;
	protected FloatVector3 endDir;
	protected BoundingBox startBounds;
	protected BoundingBox endBounds;
	protected float scale;
	private BundleBase bundle;
	// the id the shape is saved under (the change's own id stays as it was made)
	private long savedId;
	private final List<String> tags = new ArrayList<>();

	protected CurvedShape() {
		setTransform(Angles.identity());
	}

	protected CurvedShape(AppContext3 context, BundleBase bundle) {
		super(context, null);
		this.bundle = bundle;
		setTransform(Angles.identity());
	}

	@Override
	public BundleBase getBundle() {
		// A bundle given to the constructor wins. The no-argument constructor leaves it null.
		return bundle != null ? bundle : super.getBundle();
	}

	// the factor the shape's sizes are kept in (GUESS: the change's scale)
	public float getUnitScale() {
		return getScale();
	}

	public void setId(long id, boolean notify) {
		savedId = id;
		// Only with notify is the shape refreshed.
		if (notify)
			refresh();
	}

	// a new shape: capped, a quarter turn between the radii 1 and 2, at the default placement (GUESS of the values)
	public void initDefaults() {
		capped = true;
		startAngle = 1f;
		endAngle = 2f;
		rotation = (float) (Math.PI / 2);
		setTransform(createDefaultTransform());
	}

	protected Matrix createDefaultTransform() {
		return Angles.identity();
	}

	@Override
	public Matrix getTransform() {
		geometry2.Transform3D2 t = super.getTransform();
		// Callers always get a Matrix or null, whatever kind of transform the change holds.
		return t == null || t instanceof Matrix ? (Matrix) t : new Matrix(t);
	}

	public Matrix getWorldTransform() {
		Matrix t = getTransform();
		// Never null: without a transform, the identity.
		return t != null ? new Matrix(t) : Angles.identity();
	}

	public Matrix getInverseWorldTransform() {
		return Angles.inverse(getWorldTransform());
	}

	// the geometry was made again: the shape is drawn again
	protected void geometryChanged() {
		refresh();
	}

	public void setCapped(boolean capped, boolean notify, boolean undoable) {
		this.capped = capped;
		// Only with notify is the geometry made again. The undoable flag is not read.
		if (notify)
			updateGeometry();
	}

	public void setModified(boolean modified) {
		// False does nothing: this never clears the dirty mark.
		if (modified)
			markDirty();
	}

	public String getDisplayName() {
		return getLabel();
	}

	public List<String> getTags() {
		// The shape's own list, not a copy.
		return tags;
	}

	// where the shape stands: the origin of its placement
	public FloatPoint3 getLocation() {
		Matrix t = getWorldTransform();
		// The translation column of the placement.
		return new FloatPoint3((float) t.m03, (float) t.m13, (float) t.m23);
	}

	// a point in the report's frame, as text (the unit is not read)
	protected String formatLocation(FloatPoint3 point, Matrix4Buffer frame, Object unit) {
		FloatPoint3 p = new FloatPoint3(point);
		if (frame != null)
			frame.transform(p);
		// Locale.US keeps the decimal point a dot, for example "1.000 2.500 0.000".
		return String.format(Locale.US, "%.3f %.3f %.3f", p.x, p.y, p.z);
	}

	// the direction of the shape's axis (its placement's z axis) in the report's frame, as text
	protected String formatOrientation(Matrix4Buffer frame) {
		FloatVector3 axis = new FloatVector3(0f, 0f, 1f);
		getWorldTransform().transform(axis);
		if (frame != null)
			frame.transform(axis);
		return String.format(Locale.US, "%.3f %.3f %.3f", axis.x, axis.y, axis.z);
	}

	// the mass at unit density: the volume of the box the profile spans (GUESS)
	public double getMass() {
		// 0 until an update has set startBounds.
		return startBounds == null ? 0 : startBounds.getSizeX() * startBounds.getSizeY() * startBounds.getSizeZ();
	}

	public float getStartAngle(boolean raw) {
		// Raw gives the stored value, otherwise it is multiplied by the unit scale.
		return startAngle * (raw ? 1 : getUnitScale());
	}

	public float getEndAngle(boolean raw) {
		return endAngle * (raw ? 1 : getUnitScale());
	}

	public void firePropertyChange(CheckItem key, Object oldValue, boolean changed, boolean notify, boolean undoable) {
		// Only notify is read. The key, old value, changed and undoable are not.
		if (notify)
			apply(ChangeType.SPECIFIC_DATA_MODIFIED, true);
	}

	// the shape's properties are its attributes
	public Stream<CheckItem> propertyKeys() {
		return getAttributeIds();
	}

	public Object getProperty(CheckItem key) {
		return getAttribute(key);
	}

	public boolean setProperty(CheckItem key, Object value, boolean notify) {
		return setAttribute(key, value, notify);
	}

	public Map<CheckItem, String> getPropertyLabels() {
		// Always a new empty map. fillPropertyLabels gives the filled one.
		return new LinkedHashMap<>();
	}

	// each property with its value as text
	public Map<CheckItem, String> fillPropertyLabels() {
		Map<CheckItem, String> labels = new LinkedHashMap<>();
		// Entries keep the order of propertyKeys, since the map is linked.
		propertyKeys().forEach(key -> putPropertyEntry(key, labels));
		return labels;
	}

	protected void putPropertyEntry(CheckItem key, Map<CheckItem, String> into) {
		// A null value shows as "null".
		into.put(key, String.valueOf(getProperty(key)));
	}

	public abstract Object createGeometry();

	public abstract void loadProperties(List<String> lines, Checker checker);

	public abstract List<String> getDebugLines();

	public abstract double distance(double x, double y, double z);

	public abstract List<String> describe(Matrix4Buffer transform, String name, String note);

	public abstract void save(SaveContext context);

	public abstract boolean load(DataInputStream in, String path, String version);

	public abstract PipeShape toShape(boolean smooth, boolean solid, double tolerance, int resolution,
			double angleTolerance, boolean inside, boolean outside);

	public abstract int getFloatCount();

	public abstract boolean writeBuffer(ByteBuffer buffer);

	public abstract int getDimensions();

	public abstract List<String> getSizeStrings();
}
