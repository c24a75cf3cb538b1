package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Geometry2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// A line through its points with a thickness, open or closed; a circle is a closed one with its
// points around the centre.
public class CircleShape extends PointShape {
	/**
	 * Points that setGeometry places on a circle, one every 360 / 32 = 11.25 degrees.
	 */
	private static final int CIRCLE_POINTS = 32;

	private boolean closed;

	public CircleShape() {
		this(null, null);
	}

	public CircleShape(AppSettings2 settings, BundleBase bundle) {
		super(settings, bundle);
	}

	// the line with the end at the given side (0 the start, 1 the end) carried on along the segment
	// from start to end: the old end point moves to the segment's start and the segment's end
	// becomes the new end point; null where the segment has no length
	public static List<FloatPoint3> buildEndPoints(List<FloatPoint3> points, int side, DoublePoint3 start,
			DoublePoint3 end, float thickness, Object logger, String channel, String prefix) {
		// Fewer than two points also give null. Start and end must not be null.
		if (points == null || points.size() < 2 || start.distance(end) <= 0) {
			return null;
		}
		List<FloatPoint3> list = new ArrayList<>(points);
		// Any side other than 0 counts as the end.
		if (side == 0) {
			list.set(0, new FloatPoint3(start));
			// The new point goes in before the moved one, so the line runs end, start, then the
			// old second point onward, and the list grows by one.
			list.add(0, new FloatPoint3(end));
		} else {
			list.set(list.size() - 1, new FloatPoint3(start));
			list.add(new FloatPoint3(end));
		}
		return list;
	}

	// a closed circle of the given radius around the centre, in the shape's x-y plane
	public void setGeometry(Geometry2 center, double radius) {
		points.clear();
		for (int i = 0; i < CIRCLE_POINTS; i++) {
			// i = 8 gives a = π/2, which is the point straight along +y from the centre.
			double a = 2 * Math.PI * i / CIRCLE_POINTS;
			points.add(new DoublePoint3(center.getXValue() + radius * Math.cos(a),
					center.getYValue() + radius * Math.sin(a), center.getZValue()));
		}
		closed = true;
		init();
	}

	public void setPoints(List<FloatPoint3> list, double thickness) {
		points.clear();
		for (FloatPoint3 p : list) {
			points.add(new DoublePoint3(p));
		}
		// The thickness is a diameter and the shape keeps half of it, so 0.4 gives a radius of
		// 0.2. The closed flag is left as it was.
		this.radius = (float) (thickness / 2);
		update();
	}

	public void markChanged(ChangeType type, boolean undoable) {
		fireChange(type, undoable);
	}

	// the number of points
	@Override
	public int getPointCount() {
		return points.size();
	}

	public int getSize() {
		return points.size();
	}

	public FloatPoint3 getPoint(int index, boolean world) {
		return new FloatPoint3(pointAt(index, world));
	}

	public List<FloatPoint3> getPoints(boolean world) {
		List<FloatPoint3> list = new ArrayList<>();
		for (DoublePoint3 p : pointsAt(world)) {
			list.add(new FloatPoint3(p));
		}
		return list;
	}

	public List<FloatPoint3> getPointList(boolean world) {
		return getPoints(world);
	}

	public float getThickness(boolean world) {
		return 2 * getRadiusValue(world);
	}

	public double measure(boolean world) {
		return getThickness(world);
	}

	// a copy grown by pad on every side
	public CircleShape scale(double pad) {
		return (CircleShape) copyGrown(pad);
	}

	// the mean distance of the points from their centre
	public double getRadius(boolean world) {
		FloatPoint3 c = getCenter(world);
		if (c == null) {
			return 0;
		}
		DoublePoint3 center = new DoublePoint3(c);
		double sum = 0;
		for (DoublePoint3 p : pointsAt(world)) {
			sum += p.distance(center);
		}
		// With no points but a centre present, this divides 0 by 0 and gives NaN.
		return sum / points.size();
	}

	// where the shape is placed
	public float getOffsetX() {
		return getOrigin().x;
	}

	public float getOffsetY() {
		return getOrigin().y;
	}

	public float getOffsetZ() {
		return getOrigin().z;
	}

	// along the line, the closing segment included where it is closed
	public double getLength() {
		double length = 0;
		int n = points.size();
		for (int i = 1; i < n; i++) {
			length += points.get(i - 1).distance(points.get(i));
		}
		// A closing segment needs at least three points, so two points marked closed are counted
		// once, not twice. A closed 1 × 1 square gives 4.
		if (closed && n > 2) {
			length += points.get(n - 1).distance(points.get(0));
		}
		return length;
	}

	@Override
	public int getTypeId() {
		return 3433;
	}

	@Override
	public double getVolumeValue() {
		// A tube's volume is its cross-section times its length: radius 0.5 and length 4 give π ·
		// 0.25 · 4 ≈ 3.14. -1 marks an invalid shape. The plain radius field is used here, not a
		// world radius.
		return isValid() ? Math.PI * radius * radius * getLength() : -1;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public int getIconIndex() {
		return 11;
	}

	@Override
	public boolean supportsFill() {
		return false;
	}

	@Override
	protected PointShape copyGrown(double pad) {
		CircleShape copy = new CircleShape(null, getBundle());
		// The copy is made without settings and takes only the transform, the points, the radius
		// and the closed flag.
		copy.setTransform(getTransform());
		for (DoublePoint3 p : points) {
			copy.points.add(new DoublePoint3(p));
		}
		// The pad may be negative, and the radius is clamped at 0.
		copy.radius = (float) Math.max(0, radius + pad);
		copy.closed = closed;
		return copy;
	}

	@Override
	protected double surfaceArea() {
		// Only the side wall of the tube is counted, with no end caps.
		return 2 * Math.PI * radius * getLength();
	}

	// a point on the tube around a segment chosen by its length
	@Override
	protected void randomSurfacePoint(Random random, DoublePoint3 point, DoubleVector3 normal) {
		int n = points.size();
		// A closed line also has the segment from the last point back to the first.
		int segments = closed ? n : n - 1;
		double pick = random.nextDouble() * getLength();
		int i = 0;
		// The loop stops before the last segment, so any remainder left by rounding falls on that
		// one.
		for (; i < segments - 1; i++) {
			double l = points.get(i).distance(points.get((i + 1) % n));
			if (pick <= l) {
				break;
			}
			pick -= l;
		}
		DoublePoint3 a = points.get(i), b = points.get((i + 1) % n);
		DoubleVector3 d = new DoubleVector3();
		d.sub(b, a);
		double l = d.length();
		d.normalize();
		// The helper axis is x unless the segment runs mostly along x, in which case it is y. This
		// keeps the cross product from vanishing.
		DoubleVector3 u = new DoubleVector3(Math.abs(d.x) < 0.9 ? 1 : 0, Math.abs(d.x) < 0.9 ? 0 : 1, 0);
		u.cross(d, u);
		u.normalize();
		DoubleVector3 v = new DoubleVector3();
		// u and v are both perpendicular to the segment and to each other, so together they span
		// the ring around it.
		v.cross(d, u);
		double angle = random.nextDouble() * 2 * Math.PI;
		normal.set(0, 0, 0);
		normal.scaleAdd(Math.cos(angle), u, normal);
		normal.scaleAdd(Math.sin(angle), v, normal);
		// The pick is clamped to the segment's length. The point is then pushed out by the radius
		// along the normal.
		point.scaleAdd(Math.min(pick, l), d, a);
		point.scaleAdd(radius, normal, point);
	}

	@Override
	public Guard3 buildGeometry(List<Flags2> dimensions, List<ExtraItem> sourceLayers, boolean sampleColors,
			int qualityLevel) {
		return buildLayers(dimensions, sourceLayers, sampleColors, qualityLevel);
	}

	@Override
	public void scatterPoints(SurfaceSampler target, ProgressPanel progressPanel, double density) {
		scatterOnSurface(target, progressPanel, density);
	}
}
