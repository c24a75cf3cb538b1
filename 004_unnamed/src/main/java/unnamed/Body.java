package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Point2;

import java.util.List;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

// an axis-aligned box in model space; a new one is empty until points are included
public class Body {
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double minZ = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;
	private double maxZ = Double.NEGATIVE_INFINITY;

	// a combined body: the bodies it joins and how, or the body it is the outside of; neither for a plain box
	private SetOperation operation;
	private Body[] operands;
	private Body outsideOf;

	public Body() {
	}

	// the union or the intersection of the bodies: a point lies in it when it lies in any, or in all, of them (as 002
	// PatchRegion.combine); its box holds theirs
	public static Body combine(SetOperation operation, Body[] bodies) {
		Body result = new Body();
		result.operation = operation;
		result.operands = bodies.clone();
		for (Body body : bodies) {
			if (isValid(body)) {
				result.include(body.getMin());
				result.include(body.getMax());
			}
		}
		return result;
	}

	// readies the body for use: a union or intersection takes its operands' boxes again (they may have changed since it
	// was made); a plain box is ready as it is
	public void prepare() {
		if (operation == null)
			return;
		minX = minY = minZ = Double.POSITIVE_INFINITY;
		maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
		for (Body body : operands) {
			if (isValid(body)) {
				include(body.getMin());
				include(body.getMax());
			}
		}
	}

	// the outside of the body: it holds what the body does not, so its box is all of space
	public static Body complement(Body body) {
		Body result = new Body();
		result.outsideOf = body;
		result.minX = result.minY = result.minZ = Double.NEGATIVE_INFINITY;
		result.maxX = result.maxY = result.maxZ = Double.POSITIVE_INFINITY;
		return result;
	}

	public static boolean isValid(Object body) {
		return body instanceof Body && !((Body) body).isEmpty();
	}

	// a box that has an extent in some direction, not only a single point
	public static boolean isDrawable(Body body) {
		return isValid(body) && body.getDiagonal() > 0;
	}

	public static Body copyOf(Body body) {
		if (body == null) {
			return null;
		}
		Body copy = new Body();
		copy.copyFrom(body);
		return copy;
	}

	// the box, in the base frame's coordinates, of the width x height rectangle at the frame's origin
	public static Body fromFrame(Projection frame, Projection base, double width, double height) {
		Body body = new Body();
		for (FloatPoint3 corner : frame.corners(0, 0, 0, width, height))
			body.include(base.toLocal(corner));
		return body;
	}

	// whether the box is set and spans some points
	public static boolean hasBounds(Body body) {
		return isValid(body);
	}

	// the bounds a tree is built over: a copy of the source's box
	public static Body fromSource(Body source) {
		return copyOf(source);
	}

	public boolean isEmpty() {
		return minX > maxX || minY > maxY || minZ > maxZ;
	}

	// where the ray from origin along dir first meets the box (the origin itself when it starts inside); null when it misses
	public DoublePoint3 intersect(DoublePoint3 origin, Tuple3d dir) {
		if (isEmpty())
			return null;
		double[] o = { origin.x, origin.y, origin.z }, d = { dir.x, dir.y, dir.z };
		double[] lo = { minX, minY, minZ }, hi = { maxX, maxY, maxZ };
		double near = 0, far = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			if (d[i] == 0) {
				if (o[i] < lo[i] || o[i] > hi[i])
					return null;
				continue;
			}
			double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		if (near > far)
			return null;
		return new DoublePoint3(o[0] + near * d[0], o[1] + near * d[1], o[2] + near * d[2]);
	}

	public boolean hasPoints() {
		return !isEmpty();
	}

	private void clear() {
		minX = minY = minZ = Double.POSITIVE_INFINITY;
		maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
		operation = null;
		operands = null;
		outsideOf = null;
	}

	public void copyFrom(Body other) {
		minX = other.minX;
		minY = other.minY;
		minZ = other.minZ;
		maxX = other.maxX;
		maxY = other.maxY;
		maxZ = other.maxZ;
		operation = other.operation;
		operands = other.operands;
		outsideOf = other.outsideOf;
	}

	// the boxes share some space; an empty box meets none
	public boolean intersects(Body other) {
		return other != null && !isEmpty() && !other.isEmpty() && other.minX <= maxX && other.maxX >= minX
				&& other.minY <= maxY && other.maxY >= minY && other.minZ <= maxZ && other.maxZ >= minZ;
	}

	// the box of what the data comes from: a box is copied, a list of points is taken in
	public void setSource(Object source) {
		if (source instanceof Body box)
			copyFrom(box);
		else if (source instanceof List<?> points)
			compute(points, null);
	}

	// takes the other box's corners; no box leaves this one empty
	public void set(Body other) {
		if (other == null) {
			clear();
		} else {
			copyFrom(other);
		}
	}

	public void include(double x, double y, double z) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		minZ = Math.min(minZ, z);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
		maxZ = Math.max(maxZ, z);
	}

	// the box of the listed points that the set marks with 1 (all of them without a set)
	public void compute(List<?> points, short[] selected) {
		minX = minY = minZ = Double.POSITIVE_INFINITY;
		maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
		BiPredicate<Object, double[]> coordinates = CollectionUtils.getCoordinateExtractor(points);
		if (coordinates == null) {
			return;
		}
		double[] coord = new double[3];
		for (int i = 0; i < points.size(); i++) {
			if ((selected == null || selected[i] == 1) && coordinates.test(points.get(i), coord)) {
				include(coord[0], coord[1], coord[2]);
			}
		}
	}

	public void include(Tuple3d p) {
		include(p.x, p.y, p.z);
	}

	public void include(Tuple3f p) {
		include(p.x, p.y, p.z);
	}

	public void add(Tuple3f p) {
		include(p);
	}

	public void extend(Tuple3d p) {
		include(p);
	}

	// moves the box by the given offset
	public void translate(Tuple3f offset) {
		if (isEmpty()) {
			return;
		}
		minX += offset.x;
		minY += offset.y;
		minZ += offset.z;
		maxX += offset.x;
		maxY += offset.y;
		maxZ += offset.z;
	}

	public void translate(double dx, double dy, double dz) {
		translate(new Vector3f((float) dx, (float) dy, (float) dz));
	}

	// scales the box's sides about its centre
	public void setScale(double sx, double sy, double sz) {
		if (isEmpty()) {
			return;
		}
		DoublePoint3 c = getCenter();
		double hx = 0.5 * getSizeX() * sx, hy = 0.5 * getSizeY() * sy, hz = 0.5 * getSizeZ() * sz;
		minX = c.x - hx;
		minY = c.y - hy;
		minZ = c.z - hz;
		maxX = c.x + hx;
		maxY = c.y + hy;
		maxZ = c.z + hz;
	}

	// grows the box by the given margin on every side
	public void expand(double margin) {
		if (isEmpty()) {
			return;
		}
		minX -= margin;
		minY -= margin;
		minZ -= margin;
		maxX += margin;
		maxY += margin;
		maxZ += margin;
	}

	public DoublePoint3 getMin() {
		return new DoublePoint3(minX, minY, minZ);
	}

	public DoublePoint3 getMax() {
		return new DoublePoint3(maxX, maxY, maxZ);
	}

	public DoublePoint3 getCenter() {
		return new DoublePoint3(0.5 * (minX + maxX), 0.5 * (minY + maxY), 0.5 * (minZ + maxZ));
	}

	// the centre of the cube the box spans
	public DoublePoint3 getOrigin() {
		return getCenter();
	}

	// moves the box so that its centre is at the given point; an empty box becomes that point
	public void setOrigin(Tuple3d center) {
		if (isEmpty()) {
			minX = maxX = center.x;
			minY = maxY = center.y;
			minZ = maxZ = center.z;
			return;
		}
		double hx = 0.5 * getSizeX();
		double hy = 0.5 * getSizeY();
		double hz = 0.5 * getSizeZ();
		minX = center.x - hx;
		minY = center.y - hy;
		minZ = center.z - hz;
		maxX = center.x + hx;
		maxY = center.y + hy;
		maxZ = center.z + hz;
	}

	// half the longest side: the half-size of the cube around the centre that holds the box
	public double getExtent() {
		return 0.5 * Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
	}

	// makes the box a cube of the given half-size around its centre
	public void setExtent(double halfSize) {
		DoublePoint3 c = isEmpty() ? new DoublePoint3(0, 0, 0) : getCenter();
		minX = c.x - halfSize;
		minY = c.y - halfSize;
		minZ = c.z - halfSize;
		maxX = c.x + halfSize;
		maxY = c.y + halfSize;
		maxZ = c.z + halfSize;
	}

	public double getSizeX() {
		return isEmpty() ? 0 : maxX - minX;
	}

	public double getSizeY() {
		return isEmpty() ? 0 : maxY - minY;
	}

	public double getSizeZ() {
		return isEmpty() ? 0 : maxZ - minZ;
	}

	public double getWidth() {
		return getSizeX();
	}

	public double getHeight() {
		return getSizeY();
	}

	public double getDepth() {
		return getSizeZ();
	}

	// the size along the primary (x) and secondary (y) axes
	public double getPrimarySize() {
		return getSizeX();
	}

	public double getSecondarySize() {
		return getSizeY();
	}

	// half the extent along x and y
	public double getSpanX() {
		return 0.5 * getSizeX();
	}

	public double getSpanY() {
		return 0.5 * getSizeY();
	}

	public double getMinSide() {
		return Math.min(getSizeX(), Math.min(getSizeY(), getSizeZ()));
	}

	public double getDiagonal() {
		double sx = getSizeX();
		double sy = getSizeY();
		double sz = getSizeZ();
		return Math.sqrt(sx * sx + sy * sy + sz * sz);
	}

	public double getDiameter() {
		return getDiagonal();
	}

	public double getSize() {
		return getDiagonal();
	}

	// how far beyond the box its surroundings reach (GUESS: the diagonal, so that nodes around the whole box count)
	public double getPadding() {
		return getDiagonal();
	}

	// radius of the sphere around the centre that holds the box
	public double getRadius() {
		return 0.5 * getDiagonal();
	}

	public FloatPoint3[] getVertices() {
		if (isEmpty()) {
			return new FloatPoint3[0];
		}
		FloatPoint3[] corners = new FloatPoint3[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = new FloatPoint3((float) ((i & 1) == 0 ? minX : maxX), (float) ((i & 2) == 0 ? minY : maxY),
					(float) ((i & 4) == 0 ? minZ : maxZ));
		}
		return corners;
	}

	// how the box lies against a flat frame: EXCLUDED where the box of the frame's corners misses it or all its corners
	// lie on one side of the frame's plane, else PARTIALLY (a flat frame holds no volume). GUESS: the corner indices and
	// the last argument are not read (the corners are taken in their own order)
	public Coverage relationTo(CornerFrame frame, List<Integer> indices, Object unused) {
		if (frame == null || !frame.isValid() || isEmpty() || frame.corners.length < 3)
			return Coverage.EXCLUDED;
		FloatPoint3[] c = frame.corners;
		double loX = Double.POSITIVE_INFINITY, loY = loX, loZ = loX, hiX = Double.NEGATIVE_INFINITY, hiY = hiX, hiZ = hiX;
		for (FloatPoint3 p : c) {
			loX = Math.min(loX, p.x); loY = Math.min(loY, p.y); loZ = Math.min(loZ, p.z);
			hiX = Math.max(hiX, p.x); hiY = Math.max(hiY, p.y); hiZ = Math.max(hiZ, p.z);
		}
		if (hiX < minX || loX > maxX || hiY < minY || loY > maxY || hiZ < minZ || loZ > maxZ)
			return Coverage.EXCLUDED;
		double ux = c[1].x - c[0].x, uy = c[1].y - c[0].y, uz = c[1].z - c[0].z;
		double vx = c[2].x - c[0].x, vy = c[2].y - c[0].y, vz = c[2].z - c[0].z;
		double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
		int above = 0, below = 0;
		for (FloatPoint3 corner : getVertices()) {
			double side = nx * (corner.x - c[0].x) + ny * (corner.y - c[0].y) + nz * (corner.z - c[0].z);
			if (side > 0)
				above++;
			else if (side < 0)
				below++;
		}
		return above == 8 || below == 8 ? Coverage.EXCLUDED : Coverage.PARTIALLY;
	}

	// how the box lies to a field's outline (as relationTo for a corner frame): apart where the outline's own box misses
	// it or all its corners lie on one side of the outline's plane, else partly over it (the handles are not read)
	public BoxRelation classify(ImplicitField field, List<Integer> handles, Object unused) {
		if (field == null || !field.isValid() || isEmpty())
			return BoxRelation.EXCLUDED;
		Body outline = new Body();
		for (FloatPoint3 p : field.getPoints())
			outline.include(p);
		if (outline.maxX < minX || outline.minX > maxX || outline.maxY < minY || outline.minY > maxY
				|| outline.maxZ < minZ || outline.minZ > maxZ)
			return BoxRelation.EXCLUDED;
		int above = 0, below = 0;
		for (FloatPoint3 corner : getVertices()) {
			double side = field.getProjection().depthOf(corner);
			if (side > 0)
				above++;
			else if (side < 0)
				below++;
		}
		return above == 8 || below == 8 ? BoxRelation.EXCLUDED : BoxRelation.PARTIALLY;
	}

	public FloatPoint3[] getCorners() {
		return getVertices();
	}

	// distance from the point to the box; 0 inside it
	public double distanceTo(double x, double y, double z) {
		if (isEmpty()) {
			return Double.POSITIVE_INFINITY;
		}
		double dx = Math.max(0, Math.max(minX - x, x - maxX));
		double dy = Math.max(0, Math.max(minY - y, y - maxY));
		double dz = Math.max(0, Math.max(minZ - z, z - maxZ));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public double distanceTo(Point2 point) {
		Point3d p = point.toPoint3d();
		return distanceTo(p.x, p.y, p.z);
	}

	// whether the point lies in the box; with a matrix the box is taken as placed by it
	public boolean contains(DoublePoint3 point, DoubleMatrix4 placement) {
		if (isEmpty()) {
			return false;
		}
		Point3d p = new Point3d(point);
		if (placement != null) {
			Matrix4d inverse = new Matrix4d(placement);
			inverse.invert();
			inverse.transform(p);
		}
		if (outsideOf != null) {
			return !(isValid(outsideOf) && outsideOf.contains(new DoublePoint3(p), null));
		}
		if (operation != null) {
			boolean union = operation == SetOperation.UNION;
			for (Body body : operands) {
				if ((isValid(body) && body.contains(new DoublePoint3(p), null)) == union) {
					return union;
				}
			}
			return !union;
		}
		return p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY && p.z >= minZ && p.z <= maxZ;
	}

	// the box around this box's corners placed by the matrix; without a matrix a copy
	public Body transformed(DoubleMatrix4 matrix) {
		Body result = new Body();
		if (isEmpty()) {
			return result;
		}
		if (matrix == null) {
			result.copyFrom(this);
			return result;
		}
		for (int i = 0; i < 8; i++) {
			Point3d corner = new Point3d((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
			matrix.transform(corner);
			result.include(corner);
		}
		return result;
	}

	@Override
	public String toString() {
		return isEmpty() ? "[]" : "[" + minX + ", " + minY + ", " + minZ + " .. " + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
