package unnamed;

import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

import java.nio.ByteBuffer;
import java.util.List;

// a solid whose shape is a generated mesh of points in rows and columns (Capsule): what each such kind answers of its
// points, mesh, collision shapes, property lines and binary form
public abstract class MeshSolid extends BaseSolid {

	protected MeshSolid() {
		super();
	}

	protected MeshSolid(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	// the solid's time stamp in milliseconds (0: none yet); notify invalidates it, as a rename does
	public void setTime(long millis, boolean notify) {
		setDate(new java.util.Date(millis));
		if (notify)
			invalidate();
	}

	// an attribute changed (notify: its views are told; GUESS: the last flag, a merge of undo steps, is not kept), or
	// another attribute changed with it
	protected void notifyAttributeChanged(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean merge) {
		if (notify)
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, undoable);
	}

	protected void notifyDerivedChange(PropertyKey key, Object oldValue) {
		// A derived change is always announced and never undoable.
		notifyAttributeChanged(key, oldValue, true, false, false);
	}

	// the colours its report lists: its own colour
	public List<java.awt.Color> getColors() {
		// List.of rejects null, hence the check; no colour gives an empty list.
		return getColor() == null ? List.of() : List.of(getColor());
	}

	// where the solid stands, and that point or its origin (its transform's translation) as a report writes points
	// (FileType.formatPoint)
	public geometry.Point32 getPosition() {
		return getPoint();
	}

	protected String formatPosition(geometry.Point32 position, Transform frame, String suffix) {
		return FileType.formatPoint(position, null, frame, suffix);
	}

	protected String formatOrigin(Transform frame) {
		Matrix4 m = getTransform();
		// The origin is the transform's translation column (m03, m13, m23), formatted with no
		// suffix.
		return formatPosition(new geometry.Point32(m.m03, m.m13, m.m23), frame, null);
	}

	public abstract int getPointCount();

	public abstract Point3f getPoint(int index, boolean includeScale);

	public abstract void resetState();

	public abstract Object getCollisionShapes();

	// reads the solid from its property lines, and writes them
	public abstract void load(List<String> data, AppServices services);

	public abstract List<String> getProperties();

	public abstract void onUnload();

	public abstract boolean isCompatible(Manipulator3 manipulator, AppearanceProvider view);

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract int getRowCountCopy();

	public abstract int getColumnCountCopy();

	public abstract int getVersion();

	public abstract List<String> getSizeLabels();

	protected abstract Matrix4 getIdentityTransform();

	public abstract List<String> getInfoLines(Transform matrix, String lengthUnit, String areaUnit);

	public abstract float getBoundingRadiusValue();

	public abstract MeshData createMesh(boolean smooth, boolean closed, double tolerance, int detail, double angle,
			boolean merge, boolean normals);

	public abstract boolean hasMesh();

	public abstract int getDimensionCount();

	public abstract boolean writeBinary(ByteBuffer buffer);

	public abstract boolean isPhysical();
}
