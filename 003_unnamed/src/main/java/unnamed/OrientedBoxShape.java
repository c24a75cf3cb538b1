package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.Tuple3d;

// A box laid in a plane's frame: its sides run along the plane's two axes and its normal, its extent is given
// as bounds in the plane's own coordinates. As a Shape it picks the points that lie in it (IsolatedFilter).
public class OrientedBoxShape extends Item3 implements Shape {
	private final Plane plane = new Plane();
	// the bounds along the plane's first axis, second axis and normal
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	// which of the six sides are drawn: -x, +x, -y, +y, -z, +z
	private boolean[] faces = { true, true, true, true, true, true };
	// the layer and the five flags the box was made with (two state flags, then the offsets per axis as ShapeBase3 keeps them)
	private float layer;
	private boolean[] flags = new boolean[5];
	private DataBundle boundary;
	protected AppContext4 context;
	private boolean dirty;
	// the project item the box is filed under (MatchTask: the binding named after the plane's direction)
	private Item4 material;

	public OrientedBoxShape(EventBus bus, AppContext4 context) {
		super(bus, null);
		this.context = context;
	}

	// a box of the given half sizes around the plane's origin
	public static OrientedBoxShape create(Plane plane, AppContext4 context, double halfX, double halfY, double halfZ) {
		OrientedBoxShape box = new OrientedBoxShape(null, context);
		box.setBox(plane, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
		return box;
	}

	// a box of the given sizes centred on the plane's origin
	public static OrientedBoxShape create(Plane plane, AppContext4 context, double sizeX, double sizeY, double sizeZ, String name,
			float layer, boolean first, boolean second, boolean offsetX, boolean offsetY, boolean offsetZ) {
		return create(plane, context, -0.5 * sizeX, -0.5 * sizeY, -0.5 * sizeZ, 0.5 * sizeX, 0.5 * sizeY, 0.5 * sizeZ, name, layer,
				first, second, offsetX, offsetY, offsetZ);
	}

	public static OrientedBoxShape create(Plane plane, AppContext4 context, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ, String name, float layer, boolean first, boolean second, boolean offsetX, boolean offsetY,
			boolean offsetZ) {
		OrientedBoxShape box = new OrientedBoxShape(null, context);
		box.setBox(plane, minX, minY, minZ, maxX, maxY, maxZ);
		box.setName(name, false);
		box.layer = layer;
		box.flags = new boolean[] { first, second, offsetX, offsetY, offsetZ };
		return box;
	}

	// the rectangle in the plane raised along the normal from minZ, at most maxHeight high (GUESS: maxHeight caps the
	// extrusion; 0 or less leaves it as given)
	public static OrientedBoxShape extrude(Plane plane, AppContext4 context, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ, String caption, float maxHeight, boolean first, boolean second, boolean offsetX,
			boolean offsetY, boolean offsetZ) {
		double top = maxHeight > 0 ? Math.min(maxZ, minZ + maxHeight) : maxZ;
		return create(plane, context, minX, minY, minZ, maxX, maxY, top, caption, 0f, first, second, offsetX, offsetY, offsetZ);
	}

	// the box that fills the world-aligned bounds; null when they hold nothing
	public static OrientedBoxShape fromTransform(Transform bounds, AppContext4 context) {
		if (!Transform.isValid(bounds)) {
			return null;
		}
		OrientedBoxShape box = new OrientedBoxShape(null, context);
		box.setTransform(bounds);
		return box;
	}

	@Override
	public AppContext4 getContext() {
		return context;
	}

	public void setBox(Plane plane, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.plane.copyFrom(plane);
		min[0] = Math.min(minX, maxX);
		min[1] = Math.min(minY, maxY);
		min[2] = Math.min(minZ, maxZ);
		max[0] = Math.max(minX, maxX);
		max[1] = Math.max(minY, maxY);
		max[2] = Math.max(minZ, maxZ);
		dirty = true;
		rebuildBounds();
	}

	public void setRange(Plane plane, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		setBox(plane, minX, minY, minZ, maxX, maxY, maxZ);
	}

	public void setBounds(Plane plane, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		setBox(plane, minX, minY, minZ, maxX, maxY, maxZ);
	}

	// the box becomes the world-aligned bounds
	public void setTransform(Transform bounds) {
		Plane aligned = new Plane();
		aligned.setOrigin((Tuple3d) bounds.getCenter());
		double hx = 0.5 * bounds.getSizeX(), hy = 0.5 * bounds.getSizeY(), hz = 0.5 * bounds.getSizeZ();
		setBox(aligned, -hx, -hy, -hz, hx, hy, hz);
	}

	// the drawn sides of the box as quads on its plane; a corner's bits pick the bound per axis (1: x, 2: y, 4: z)
	@Override
	public Object getGeometry() {
		int count = 0;
		for (boolean face : faces) {
			if (face) count++;
		}
		if (count == 0) return null;
		QuadArray quads = new QuadArray(4 * count, QuadArray.COORDINATES);
		int[][] sides = { { 0, 2, 6, 4 }, { 1, 5, 7, 3 }, { 0, 4, 5, 1 }, { 2, 3, 7, 6 }, { 0, 1, 3, 2 }, { 4, 6, 7, 5 } };
		int vertex = 0;
		for (int side = 0; side < sides.length; side++) {
			if (!faces[side]) continue;
			for (int corner : sides[side]) {
				quads.setCoordinate(vertex++, plane.toPoint((corner & 1) == 0 ? min[0] : max[0],
						(corner & 2) == 0 ? min[1] : max[1], (corner & 4) == 0 ? min[2] : max[2]));
			}
		}
		return quads;
	}

	public void setFaces(boolean[] faces) {
		this.faces = faces.clone();
		dirty = true;
	}

	// the box's bounds and derived values follow its plane and extent
	public void update() {
		rebuildBounds();
	}

	public void refresh() {
		rebuildBounds();
	}

	public void setLabel(String label, boolean notify) {
		setName(label, notify);
	}

	// files the box under the item and draws it in the given colour (null keeps its colour); the three flags are not
	// told apart yet (GUESS: MatchTask's true, false, false are the item's defaults)
	public void setMaterial(Item4 material, java.awt.Color color, boolean inherit, boolean locked, boolean hidden, boolean notify) {
		this.material = material;
		if (color != null) {
			setColor(color, false, false);
		}
		if (notify) {
			fireChanged();
		}
	}

	// a box with a volume in all three directions
	public boolean isValid() {
		return max[0] > min[0] && max[1] > min[1] && max[2] > min[2];
	}

	// a box isolates points while it has a volume and is shown (GUESS)
	public boolean isEnabled() {
		return isValid() && isVisible();
	}

	// the box's frame, its origin moved to the box's centre
	public Plane getPlane() {
		Plane centred = new Plane(plane);
		centred.setOrigin((Tuple3d) plane.toGlobal(0.5 * (min[0] + max[0]), 0.5 * (min[1] + max[1]), 0.5 * (min[2] + max[2])));
		return centred;
	}

	private double factor(boolean scaled) {
		return scaled && context != null ? context.getScale() : 1.0;
	}

	public double getWidth(boolean scaled) {
		return (max[0] - min[0]) * factor(scaled);
	}

	public double getHeight(boolean scaled) {
		return (max[1] - min[1]) * factor(scaled);
	}

	public double getDepth(boolean scaled) {
		return (max[2] - min[2]) * factor(scaled);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	// the box's eight corners in world coordinates
	private Point32[] corners() {
		Point32[] corners = new Point32[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = plane.toGlobal((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1], (i & 4) == 0 ? min[2] : max[2]);
		}
		return corners;
	}

	// from the point to the box's surface, negative inside
	@Override
	public double signedDistance(double x, double y, double z) {
		double[] local = { plane.localX(x, y, z), plane.localY(x, y, z), plane.localZ(x, y, z) };
		double outside = 0, inside = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			double centre = 0.5 * (min[i] + max[i]);
			double d = Math.abs(local[i] - centre) - 0.5 * (max[i] - min[i]);
			outside += d > 0 ? d * d : 0;
			inside = Math.max(inside, d);
		}
		return outside > 0 ? Math.sqrt(outside) : Math.min(inside, 0);
	}

	@Override
	public boolean isInside(double x, double y, double z) {
		return signedDistance(x, y, z) <= 0;
	}

	@Override
	public double clampedDistance(double x, double y, double z) {
		return Math.max(0, signedDistance(x, y, z));
	}

	@Override
	public double distance(double x, double y, double z) {
		return clampedDistance(x, y, z);
	}

	@Override
	public double minDistance(BoundingBox box) {
		double dist = Double.POSITIVE_INFINITY;
		for (Tuple3d corner : box.getCorners()) {
			dist = Math.min(dist, clampedDistance(corner.x, corner.y, corner.z));
		}
		return dist;
	}

	// all corners of the box in the shape: included; the box apart from the shape's world bounds: excluded
	@Override
	public Containment classify(BoundingBox box) {
		int inside = 0;
		for (Tuple3d corner : box.getCorners()) {
			if (isInside(corner.x, corner.y, corner.z)) {
				inside++;
			}
		}
		if (inside == 8) {
			return Containment.INCLUDED;
		}
		if (inside == 0) {
			if (!Transform.isValid(currentBounds)) {
				rebuildBounds();
			}
			Point32 low = currentBounds.getMin(), high = currentBounds.getMax();
			Tuple3d boxMin = box.getMin(), boxMax = box.getMax();
			if (boxMax.x < low.x || boxMin.x > high.x || boxMax.y < low.y || boxMin.y > high.y || boxMax.z < low.z || boxMin.z > high.z) {
				return Containment.EXCLUDED;
			}
		}
		return Containment.PARTIALLY;
	}

	@Override
	public DataBundle getBoundary() {
		return boundary != null ? boundary : plane.toData();
	}

	@Override
	public void setBoundary(DataBundle boundary) {
		this.boundary = boundary;
	}

	// the box's frame as seen through the transform
	@Override
	public DataBundle intersect(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary, boolean flag) {
		return intersectSimple(transform, settings, calcNormals, calcBoundary);
	}

	@Override
	public DataBundle intersectSimple(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary) {
		DataBundle result = new DataBundle(transform);
		result.mul(getBoundary());
		return result;
	}

	// the box's centre moves to the point
	@Override
	public boolean moveTo(float x, float y, float z, boolean flag) {
		Point33 centre = getCenter();
		Point32 origin = plane.getOrigin();
		plane.setOrigin(new Point32(origin.x + x - centre.x, origin.y + y - centre.y, origin.z + z - centre.z));
		dirty = true;
		rebuildBounds();
		return true;
	}

	@Override
	public Point33 getCenter() {
		return new Point33(plane.toGlobal(0.5 * (min[0] + max[0]), 0.5 * (min[1] + max[1]), 0.5 * (min[2] + max[2])));
	}

	// the parts of the box are the placemarks it carries
	@Override
	public Placemark getPart(int index) {
		return contains(index) ? getItem(index) : null;
	}

	@Override
	public Placemark findPart(int index) {
		return getPart(index);
	}

	@Override
	public int getCount() {
		return getSubItems().size();
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return !isValid();
	}

	@Override
	public boolean contains(int index) {
		return index >= 0 && index < getCount();
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void setPart(int idx, @NotNull Placemark placemark) {
		if (idx == getCount()) {
			addItem(placemark);
		} else {
			setItem(idx, placemark);
		}
	}

	@Override
	public boolean testBounds(BoundingBox box) {
		return checkBounds(box);
	}

	@Override
	public DataBundle getBounds() {
		return plane.toData();
	}

	@Override
	public DataBundle getLocalBounds() {
		return MatrixUtil.identity();
	}

	@Override
	public boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes) {
		return isInside(latitude, longitude, altitude);
	}

	@Override
	public Point33 getShapeInfo() {
		return getCenter();
	}

	@Override
	public int getTypeId() {
		return getClass().getName().hashCode();
	}

	@Override
	public boolean hasDisplayedChildren() {
		return false;
	}

	// the world-aligned box around the eight corners
	@Override
	public void rebuildBounds() {
		currentBounds = new Transform();
		for (Point32 corner : corners()) {
			currentBounds.include(corner);
		}
		if (initialBounds == null) {
			initialBounds = new Transform();
			initialBounds.set(currentBounds);
		}
	}

	// the box's attribute lines, "key=value" each, kept as its attributes; describeLines writes them back
	@Override
	public void parseAttributes(List<String> attributeLines, Account account) {
		for (String line : attributeLines) {
			int split = line.indexOf('=');
			if (split > 0) {
				attributes.putValue(line.substring(0, split).trim(), line.substring(split + 1).trim());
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
		return null;
	}

	@Override
	public String getDisplayName() {
		return getName().isEmpty() ? getClass().getSimpleName() : getName();
	}

	@Override
	public int getDimensions() {
		return 3;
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
		if (!Transform.isValid(currentBounds)) {
			rebuildBounds();
		}
		byteBuffer.putFloat((float) currentBounds.getSizeX() / 2)
		.putFloat((float) currentBounds.getSizeZ() / 2)
		.putFloat((float) currentBounds.getSizeY() / 2);
		return true;
	}

	@Override
	public IntersectionResult intersect(boolean bLocalCoordinates, boolean findClosest, double pointX, int pointY, double pointZ, boolean intersectBelowSurface, boolean checkBoundsFirst) {
		return null;
	}

	@Override
	public boolean isRenderable() {
		return true;
	}

	@Override
	public int getVertexCount() {
		return 8;
	}

	@Override
	public int getTriangleCount() {
		int count = 0;
		for (boolean face : faces) {
			count += face ? 2 : 0;
		}
		return count;
	}

	@Override
	public int getLineCount() {
		return 12;
	}

	@Override
	public int getPointCount() {
		return 0;
	}

	// the frame (Plane.describe) and the six bounds; load reads them back in the same order
	@Override
	public void save(WriterOptions options) {
		try {
			DataOutputStream output = options.getOutput();
			output.writeUTF(plane.describe());
			for (int i = 0; i < 3; i++) {
				output.writeDouble(min[i]);
				output.writeDouble(max[i]);
			}
			dirty = false;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
		}
	}

	@Override
	public boolean load(DataInputStream input, String geoLocation, String name) {
		try {
			Plane frame = new Plane();
			frame.parse(input.readUTF());
			double[] bounds = new double[6];
			for (int i = 0; i < 6; i++) {
				bounds[i] = input.readDouble();
			}
			setBox(frame, bounds[0], bounds[2], bounds[4], bounds[1], bounds[3], bounds[5]);
			setName(name, false);
			dirty = false;
			return true;
		} catch (IOException | NumberFormatException e) {
			Log.logger.error(e.getMessage(), e);
			return false;
		}
	}

	@Override
	public boolean supportsEditing() {
		return true;
	}

	// nothing reads this option of a box
	@Override
	public boolean getBooleanOption() {
		return false;
	}

	// back to the bounds it was first built with
	@Override
	public void onReset() {
		if (initialBounds != null) {
			currentBounds = new Transform();
			currentBounds.set(initialBounds);
		}
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		return clampedDistance(x, y, z);
	}

	@Override
	public boolean intersectsBox(Transform otherTransform) {
		if (!Transform.isValid(otherTransform)) {
			return false;
		}
		if (!Transform.isValid(currentBounds)) {
			rebuildBounds();
		}
		Point32 low = currentBounds.getMin(), high = currentBounds.getMax();
		Point32 otherMin = otherTransform.getMin(), otherMax = otherTransform.getMax();
		return low.x <= otherMax.x && otherMin.x <= high.x && low.y <= otherMax.y && otherMin.y <= high.y
				&& low.z <= otherMax.z && otherMin.z <= high.z;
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
		return isInside(x, y, z);
	}
}
