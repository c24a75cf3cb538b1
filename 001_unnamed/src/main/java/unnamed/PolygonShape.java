package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;

import java.util.List;
import java.util.Random;

// A straight solid segment: two end points and the radius around the line between them. Its end
// faces can be left open.
public class PolygonShape extends PointShape {
	public static final byte TYPE_DEFAULT = 0;
	public static final byte TYPE_SOLID = 1;
	public static final byte TYPE_SOLID_COMBINED = 2;
	public static final byte TYPE_SOLID_ALTERNATE = 3;

	// whether the start and the end face are closed
	private boolean[] faces = { true, true };

	public PolygonShape() {
		this(null, null);
	}

	public PolygonShape(AppSettings2 settings, BundleBase bundle) {
		super(settings, bundle);
	}

	public void setSegment(Geometry2 start, Geometry2 end, double radius) {
		// Both ends are replaced and init is run, but no listener is told; setEndpoints adds the
		// change event.
		points.clear();
		points.add(new DoublePoint3(start.getXValue(), start.getYValue(), start.getZValue()));
		points.add(new DoublePoint3(end.getXValue(), end.getYValue(), end.getZValue()));
		this.radius = (float) radius;
		init();
	}

	public void setEndpoints(DoublePoint3 start, DoublePoint3 end, double radius) {
		setSegment(start, end, radius);
		fireChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	// a standing segment from its base up to its top
	public void configure(DoublePoint3 base, DoublePoint3 top, double radius) {
		setSegment(base, top, radius);
	}

	// the segment drawn from two points; finish places it
	public void addPoint(DoublePoint3 start, DoublePoint3 end, double radius) {
		// This appends without clearing, while every other method reads only indices 0 and 1.
		points.add(new DoublePoint3(start));
		points.add(new DoublePoint3(end));
		this.radius = (float) radius;
		update();
	}

	public void finish() {
		finishCreate();
	}

	public void setFaces(boolean[] faces) {
		// The result always has length 2: a missing entry counts as open and extra entries are
		// ignored.
		this.faces = new boolean[] { faces.length > 0 && faces[0], faces.length > 1 && faces[1] };
		fireChange(ChangeType.APPEARANCE_MODIFIED, false);
	}

	/**
	 * Swapping the ends reverses the axis, but the faces stay put, so faces[0] then closes the new
	 * start.
	 */
	public void flip() {
		DoublePoint3 first = points.get(0);
		points.set(0, points.get(1));
		points.set(1, first);
		update();
	}

	public DoublePoint3 getVertex(int index, boolean world) {
		return pointAt(index, world);
	}

	public FloatPoint3 getVertexF(int index, boolean world) {
		return new FloatPoint3(pointAt(index, world));
	}

	public FloatPoint3 getPoint(int index, boolean world) {
		// Past the last point this gives null, where getVertex and getVertexF do no such check.
		return index < points.size() ? new FloatPoint3(pointAt(index, world)) : null;
	}

	public List<DoublePoint3> getVertices(boolean world) {
		return pointsAt(world);
	}

	// from the start point to the end point
	public DoubleVector3 getAxis(boolean world) {
		DoubleVector3 v = new DoubleVector3();
		v.sub(pointAt(1, world), pointAt(0, world));
		return v;
	}

	public DoubleVector3 getDirection(boolean world) {
		DoubleVector3 v = getAxis(world);
		// A zero-length segment keeps the zero vector instead of normalizing to NaN.
		if (v.length() > 0) {
			v.normalize();
		}
		return v;
	}

	// the normal of the end faces: the direction of the segment
	public FloatVector3 getNormal(boolean world) {
		return new FloatVector3(getDirection(world));
	}

	// the frame of the segment: its centre, with the segment along the normal
	public ListUtil getBox() {
		ListUtil frame = new ListUtil();
		frame.setOrigin(getCenter(false));
		frame.setNormal(getDirection(false), false);
		return frame;
	}

	public double getWidth(boolean world) {
		return 2 * getRadiusValue(world);
	}

	// the length of the segment
	public double getScale(boolean world) {
		return getAxis(world).length();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getTypeId() {
		return 3432;
	}

	@Override
	public double getVolumeValue() {
		// -1 marks an invalid shape, and the faces do not change the volume; radius 2, length 5
		// gives π·4·5 ≈ 62.83.
		return isValid() ? Math.PI * radius * radius * getScale(false) : -1;
	}

	@Override
	public boolean isClosed() {
		// This is false even when both faces are closed.
		return false;
	}

	@Override
	public int getIconIndex() {
		return 10;
	}

	@Override
	public boolean supportsFill() {
		// Fill needs at least one closed face.
		return faces[0] || faces[1];
	}

	@Override
	protected PointShape copyGrown(double pad) {
		PolygonShape copy = new PolygonShape(null, getBundle());
		copy.setTransform(getTransform());
		DoubleVector3 d = getDirection(false);
		DoublePoint3 start = new DoublePoint3(points.get(0));
		DoublePoint3 end = new DoublePoint3(points.get(1));
		// Each end moves pad outward along the axis and the radius grows by pad, never below 0;
		// length 10, radius 1, pad 0.5 gives length 11, radius 1.5.
		start.scaleAdd(-pad, d, start);
		end.scaleAdd(pad, d, end);
		copy.points.add(start);
		copy.points.add(end);
		copy.radius = (float) Math.max(0, radius + pad);
		copy.faces = faces.clone();
		return copy;
	}

	@Override
	protected double surfaceArea() {
		// The side is 2πrL plus πr² per closed face; r 1, L 2, both closed gives 4π + 2π ≈ 18.85.
		double cap = Math.PI * radius * radius;
		return 2 * Math.PI * radius * getScale(false) + (faces[0] ? cap : 0) + (faces[1] ? cap : 0);
	}

	@Override
	protected void randomSurfacePoint(Random random, DoublePoint3 point, DoubleVector3 normal) {
		DoubleVector3 d = getDirection(false);
		// The helper axis is x unless d is mostly along x, then y, so its cross product with d
		// stays well away from zero; u and v then span the plane across d.
		DoubleVector3 u = new DoubleVector3(Math.abs(d.x) < 0.9 ? 1 : 0, Math.abs(d.x) < 0.9 ? 0 : 1, 0);
		u.cross(d, u);
		u.normalize();
		DoubleVector3 v = new DoubleVector3();
		v.cross(d, u);
		double angle = random.nextDouble() * 2 * Math.PI;
		normal.set(0, 0, 0);
		normal.scaleAdd(Math.cos(angle), u, normal);
		normal.scaleAdd(Math.sin(angle), v, normal);
		double cap = Math.PI * radius * radius;
		// This is a uniform draw over the total area less the side area: ≤ 0 lands on the side,
		// and above 0 picks a closed cap, each in proportion to its area.
		double pick = random.nextDouble() * surfaceArea() - 2 * Math.PI * radius * getScale(false);
		if (pick <= 0) {
			// On the side, a uniform spot along the axis is pushed out by the radius along the
			// random normal.
			point.scaleAdd(random.nextDouble(), getAxis(false), points.get(0));
			point.scaleAdd(radius, normal, point);
			return;
		}
		// With both faces closed, the first cap's share goes to the start; with only one closed,
		// that one takes it all.
		boolean start = faces[0] && (pick <= cap || !faces[1]);
		// The square root spreads points evenly over the disc area instead of crowding the centre.
		double r = radius * Math.sqrt(random.nextDouble());
		point.scaleAdd(r, normal, points.get(start ? 0 : 1));
		// Cap normals point outward along the axis: against d at the start, with d at the end.
		normal.set(d);
		if (start) {
			normal.negate();
		}
	}

	@Override
	public Guard3 buildGeometry(List<Flags2> dimensions, List<ExtraItem> sourceLayers, boolean sampleColors,
			int qualityLevel) {
		return buildLayers(dimensions, sourceLayers, sampleColors, qualityLevel);
	}

	// the path checked as its collisions are (checkCollisions over its bundle); GUESS: the bounds and the parts left out
	// are not layers a fit model takes, so they are not read
	public Guard3 check(List<Guard3> bounds, List<Drawable> excluded, boolean reversed, int mode) {
		return checkCollisions(getBundle(), null, reversed, mode);
	}

	@Override
	public void scatterPoints(SurfaceSampler target, ProgressPanel progressPanel, double density) {
		scatterOnSurface(target, progressPanel, density);
	}
}
