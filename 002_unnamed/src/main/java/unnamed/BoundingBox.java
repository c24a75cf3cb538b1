package unnamed;

import geometry.Geometry2;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class BoundingBox {

	/**
	 * An empty box has min at +infinity and max at -infinity, so the first included point sets
	 * both corners.
	 */
	private final Geometry2 min = new Geometry2(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Geometry2 max = new Geometry2(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public BoundingBox() {
	}

	public BoundingBox(BoundingBox other) {
		min.set(other.min);
		max.set(other.max);
	}

	// a copy of the box
	public static BoundingBox from(BoundingBox box) {
		return new BoundingBox(box);
	}

	// the extent a dataset's distance field covers: a copy of its source's box, none without one (GUESS: the field is
	// kept as its bounds; no writer fills it)
	public static BoundingBox createField(BoundingBox box) {
		return box == null ? null : new BoundingBox(box);
	}

	// the box, in the plane's coordinates, of the width x height rectangle at the frame's origin (as 004 Body.fromFrame)
	public static BoundingBox create(ListUtil frame, ListUtil plane, double width, double height) {
		BoundingBox box = new BoundingBox();
		// All four corners are taken, so a rotated rectangle is covered whole.
		double[][] corners = { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } };
		for (double[] corner : corners)
			box.include(plane.toLocal(frame.toWorld(corner[0], corner[1], 0)));
		return box;
	}

	// the box, in the frame's coordinates, of the width x height rectangle at the plane's origin (as create)
	public static BoundingBox of(Frame2 plane, Frame2 frame, double width, double height) {
		BoundingBox box = new BoundingBox();
		double[][] corners = { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } };
		for (double[] corner : corners) {
			geometry.Point32 p = plane.toWorld(corner[0], corner[1], 0);
			box.addCoords(frame.xOf(p), frame.yOf(p), frame.zOf(p));
		}
		return box;
	}

	// the same for planes: the box, in the plane's coordinates, of the rectangle at the fitted plane's origin
	public static BoundingBox build(Plane fitted, Plane plane, double width, double height) {
		BoundingBox box = new BoundingBox();
		double[][] corners = { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } };
		for (double[] corner : corners)
			box.include(plane.toLocal(fitted.toWorld(corner[0], corner[1], 0)));
		return box;
	}

	public static boolean isValid(BoundingBox box) {
		// Null-safe: null and empty boxes are both invalid.
		return box != null && !box.isEmpty();
	}

	// how the box lies to a flat field's area (as 004 Body.classify): apart where the area is farther from the box's
	// centre than its half diagonal or all its corners lie on one side of the field's plane, else partly over it (a flat
	// area holds no volume; the indices are not read)
	public InclusionState evaluate(Field2 field, java.util.List<Integer> indices, Object unused) {
		if (field == null || !field.isValid() || isEmpty())
			return InclusionState.EXCLUDED;
		double dx = max.x - min.x, dy = max.y - min.y, dz = max.z - min.z;
		// Half the diagonal is the radius of the sphere around the box; a 2x2x2 box gives
		// sqrt(12)/2, about 1.73.
		if (field.distance(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z)) > 0.5 * Math.sqrt(dx * dx + dy * dy + dz * dz))
			return InclusionState.EXCLUDED;
		ListUtil plane = field.getPlane();
		int above = 0, below = 0;
		// Corner i takes max on an axis when that axis's bit is set: bit 1 x, bit 2 y, bit 4 z; 0
		// is the min corner, 7 the max.
		for (int i = 0; i < 8; i++) {
			double side = plane.side((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			// Corners exactly on the plane count for neither side, so a box touching the plane is
			// PARTIALLY.
			if (side > 0)
				above++;
			else if (side < 0)
				below++;
		}
		return above == 8 || below == 8 ? InclusionState.EXCLUDED : InclusionState.PARTIALLY;
	}

	// the same answer, in the kinds the region tools read it as
	public Inclusion relationTo(Field2 field, java.util.List<Integer> indices, Object unused) {
		// valueOf by name needs Inclusion to hold a constant named like each InclusionState;
		// otherwise it throws IllegalArgumentException.
		return Inclusion.valueOf(evaluate(field, indices, unused).name());
	}

	public Containment relateTo(Field2 field, java.util.List<Integer> indices, Object unused) {
		return Containment.valueOf(evaluate(field, indices, unused).name());
	}

	public static boolean isDefined(BoundingBox box) {
		return isValid(box);
	}

	public static boolean isEmpty(BoundingBox box) {
		return box == null || box.isEmpty();
	}

	public boolean isEmpty() {
		// A box of one point has min equal to max and is not empty.
		return min.x > max.x || min.y > max.y || min.z > max.z;
	}

	public static boolean isSet(BoundingBox box) {
		return isValid(box);
	}

	public static boolean isUsable(BoundingBox box) {
		return isValid(box);
	}

	public static boolean isReady(BoundingBox box) {
		return isValid(box);
	}

	public static boolean isPresent(BoundingBox box) {
		return isValid(box);
	}

	// a box that is more than a point, a line or a plane
	public static boolean hasVolume(BoundingBox box) {
		// Strictly positive sides: a flat box is valid but has no volume.
		return isValid(box) && box.getWidth() > 0 && box.getHeight() > 0 && box.getDepth() > 0;
	}

	// the box made ready to gather a build's extent anew: emptied (GUESS: the tasks that prepare it read nothing of it
	// before)
	public void prepare() {
		min.set(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		max.set(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}

	public void copyFrom(BoundingBox other) {
		min.set(other.min);
		max.set(other.max);
	}

	public void merge(BoundingBox other) {
		union(other);
	}

	public void add(BoundingBox other) {
		union(other);
	}

	public void add(Tuple3d p) {
		include(p);
	}

	public double getX() {
		return getWidth();
	}

	public double getY() {
		return getHeight();
	}

	public double getZ() {
		return getDepth();
	}

	public Geometry2 minCorner() {
		return getMin();
	}

	public Geometry2 maxCorner() {
		return getMax();
	}

	// scales the coordinates, e.g. from one unit to another
	public void scaleBy(double factor) {
		// Skipping an empty box keeps the infinities from turning into NaN under a zero factor.
		if (isEmpty())
			return;
		min.scale(factor);
		max.scale(factor);
		// A negative factor puts min above max; swapping restores order. E.g. x from 1 to 3 times
		// -2 gives -2 and -6, swapped to -6 and -2.
		if (factor < 0) {
			Geometry2 low = new Geometry2(max);
			max.set(min);
			min.set(low);
		}
	}

	// the box around this box's eight corners taken through the matrix
	public BoundingBox transform(org.jogamp.vecmath.Matrix4d matrix) {
		BoundingBox result = new BoundingBox();
		// An empty box transforms to an empty box.
		if (isEmpty())
			return result;
		for (int i = 0; i < 8; i++) {
			org.jogamp.vecmath.Point3d corner = new org.jogamp.vecmath.Point3d((i & 1) == 0 ? min.x : max.x,
					(i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			matrix.transform(corner);
			result.include(corner);
		}
		return result;
	}

	// the centre of the box
	public geometry2.DoublePoint3 origin() {
		return new geometry2.DoublePoint3(getCenter());
	}

	// the largest side of the box
	public double size() {
		return Math.max(getWidth(), Math.max(getHeight(), getDepth()));
	}

	// moves the box so that its centre is at the point; an empty box becomes that point
	public void setOrigin(Tuple3d center) {
		if (isEmpty()) {
			min.set(center);
			max.set(center);
			return;
		}
		Geometry2 c = getCenter();
		translate(center.x - c.x, center.y - c.y, center.z - c.z);
	}

	// makes the box a cube of the given half size around its centre
	public void setHalfSize(double half) {
		// An empty box is centred on a default point; a negative half size leaves the box empty.
		Geometry2 c = isEmpty() ? new Geometry2() : getCenter();
		min.set(c.x - half, c.y - half, c.z - half);
		max.set(c.x + half, c.y + half, c.z + half);
	}

	public BoundingBox copy() {
		return new BoundingBox(this);
	}

	public void addCoords(double x, double y, double z) {
		min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
		max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
	}

	public void include(Tuple3d p) {
		addCoords(p.x, p.y, p.z);
	}

	public void include(Tuple3f p) {
		addCoords(p.x, p.y, p.z);
	}

	public void add(Tuple3f p) {
		include(p);
	}

	// the box becomes the one around the points the mask keeps (mask[i] == 1, all of them without a mask), as MeanVector
	// takes them
	public void fit(java.util.List<?> points, short[] mask) {
		// The box is reset first, so earlier points do not count; the mask must be at least as
		// long as the list, and items of other types are skipped.
		min.set(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		max.set(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (int i = 0; i < points.size(); i++) {
			if (mask != null && mask[i] != 1)
				continue;
			if (points.get(i) instanceof Tuple3d p)
				include(p);
			else if (points.get(i) instanceof Tuple3f p)
				include(p);
		}
	}

	// a box that holds at least one point
	public boolean isValid() {
		return !isEmpty();
	}

	public double getSizeX() {
		return getWidth();
	}

	public double getSizeY() {
		return getHeight();
	}

	public double getSizeZ() {
		return getDepth();
	}

	public void include(BoundingBox other) {
		union(other);
	}

	public void addPoint(Tuple3d p) {
		include(p);
	}

	public void addVertex(Tuple3d p) {
		include(p);
	}

	public void extend(Tuple3d p) {
		include(p);
	}

	public void union(BoundingBox other) {
		// A null or empty other box changes nothing.
		if (isValid(other)) {
			include(other.min);
			include(other.max);
		}
	}

	public boolean intersects(BoundingBox other) {
		// Boxes that only touch on a face count as intersecting.
		return isValid(other) && !isEmpty() && min.x <= other.max.x && max.x >= other.min.x
				&& min.y <= other.max.y && max.y >= other.min.y && min.z <= other.max.z && max.z >= other.min.z;
	}

	/**
	 * Negative amounts shrink the box; shrinking past its size makes it empty.
	 */
	public void expand(double dx, double dy, double dz) {
		min.set(min.x - dx, min.y - dy, min.z - dz);
		max.set(max.x + dx, max.y + dy, max.z + dz);
	}

	public void expand(double d) {
		expand(d, d, d);
	}

	public void offset(double d) {
		// Shrinks the box by d on every side.
		expand(-d);
	}

	public void translate(double dx, double dy, double dz) {
		min.set(min.x + dx, min.y + dy, min.z + dz);
		max.set(max.x + dx, max.y + dy, max.z + dz);
	}

	public Geometry2 getMin() {
		// Returns a copy; changing it does not move the box.
		return new Geometry2(min);
	}

	public Geometry2 getMax() {
		return new Geometry2(max);
	}

	public Geometry2 min() {
		return getMin();
	}

	public Geometry2 max() {
		return getMax();
	}

	public Geometry2 getCenter() {
		return new Geometry2((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
	}

	public Geometry2 center() {
		return getCenter();
	}

	public Geometry2 getSize() {
		return new Geometry2(getWidth(), getHeight(), getDepth());
	}

	public double getWidth() {
		// On an empty box this is -infinity, so sizes and size() are meaningful only for a
		// non-empty box.
		return max.x - min.x;
	}

	public double getHeight() {
		return max.y - min.y;
	}

	// the height under the name 001 ExportJob.checkSpeed reads it (its twin, 003 Exporter.checkMemory, reads the height)
	public double getSpeed() {
		return getHeight();
	}

	public double getDepth() {
		return max.z - min.z;
	}

	/**
	 * Half the diagonal between the two corners.
	 */
	public double radius() {
		return min.distance(max) / 2;
	}

	public Geometry2[] getCorners() {
		Geometry2[] corners = new Geometry2[8];
		for (int i = 0; i < 8; i++)
			corners[i] = new Geometry2((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
		return corners;
	}

	// the eight corners, each a copy of the template moved there
	public java.util.List<geometry.Point32> corners(geometry.Point32 template) {
		java.util.List<geometry.Point32> corners = new java.util.ArrayList<>(8);
		for (Geometry2 corner : getCorners()) {
			// Each corner is a new copy of the template, so the template itself is not changed.
			geometry.Point32 p = new geometry.Point32(template);
			p.set(corner);
			corners.add(p);
		}
		return corners;
	}

	// whether the point (the eye), moved by the transform when one is given, lies in the box
	public boolean hitsFrustum(geometry.Point32 point, geometry.Transform transform) {
		geometry.Point32 p = new geometry.Point32(point);
		if (transform != null)
			transform.transform(p);
		// Distance 0 means inside the box or on its surface.
		return !isEmpty() && distanceTo(p.x, p.y, p.z) == 0;
	}

	public double distanceTo(double x, double y, double z) {
		// The gap outside the box on this axis, 0 inside; e.g. x from 0 to 2 and x = 5 give 3.
		double dx = Math.max(Math.max(min.x - x, 0), x - max.x);
		double dy = Math.max(Math.max(min.y - y, 0), y - max.y);
		double dz = Math.max(Math.max(min.z - z, 0), z - max.z);
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
