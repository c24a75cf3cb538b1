package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Scratch;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

// A straight pipe segment: two end points and a radius. Values asked for scaled are in world units.
public class PipeSegment extends CacheEntry {
	private final DoublePoint3[] ends = { new DoublePoint3(), new DoublePoint3() };
	private double radius;
	private double length;
	private final DoubleVector3 axis = new DoubleVector3();
	// the change flags the segment was last added with; a region traced from it is added with the same
	private ChangeFlags3 flags = new ChangeFlags3(false, false, false);
	// the row of the segment's highlighted vertex, -1 without one (as 001 MultiElementGroup.getSelectedVertex; GUESS: none is kept yet)
	private int selectedRow = -1;

	public PipeSegment() {
	}

	public PipeSegment(AppContext4 context, Project2 parent) {
		this.appContext = context;
		this.project = parent;
	}

	// the segment of a chain that leaves start in the vertical plane of the given normal, rising at angle
	// (its elevation, as VectorMath.angleOf gives it) until it is height higher; point 0 is its far end,
	// where the next segment of the chain starts
	public static PipeSegment create(Tuple3d start, Vector3f planeNormal, float radius, float angle, float height,
			String name) {
		Vector3d up = new Vector3d(0, 1, 0);
		Vector3d along = new Vector3d();
		along.cross(up, new Vector3d(planeNormal));
		if (along.lengthSquared() == 0)
			along.set(1, 0, 0);
		along.normalize();
		double length = height / Math.sin(angle);
		along.scale(length * Math.cos(angle));
		up.scale(length * Math.sin(angle));
		DoublePoint3 from = new DoublePoint3(start.x, start.y, start.z);
		DoublePoint3 to = new DoublePoint3(from);
		to.add(along);
		to.add(up);
		PipeSegment segment = new PipeSegment();
		segment.setEndpoints(to, from, radius);
		segment.setName(name, false);
		return segment;
	}

	// the unit the segment's lengths are shown in: the program's length unit
	public UnitOption getUnit() {
		return Payload.LENGTH.getUnit();
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	@Override
	public Project2 getProject() {
		return project;
	}

	private double factor(boolean scaled) {
		return scaled ? getUnitScale() : 1.0;
	}

	// a segment's corners are its two end points
	public DoublePoint3 getCorner(int index, boolean scaled) {
		DoublePoint3 p = new DoublePoint3(ends[index]);
		p.scale(factor(scaled));
		return p;
	}

	@Override
	public FloatPoint3 getPoint(int index, boolean scaled) {
		return new FloatPoint3(getCorner(index, scaled));
	}

	public FloatPoint3 getStart(boolean scaled) {
		return getPoint(0, scaled);
	}

	public void setPoint(int index, DoublePoint3 point) {
		ends[index].set(point);
	}

	public void setEndpoints(DoublePoint3 start, DoublePoint3 end, double radius) {
		ends[0].set(start);
		ends[1].set(end);
		this.radius = radius;
		recalculate();
	}

	public void setEnds(DoublePoint3 start, DoublePoint3 end, double radius) {
		setEndpoints(start, end, radius);
	}

	// the same segment with its radius grown by the distance (the pipe's offset surface)
	public PipeSegment expanded(double distance) {
		PipeSegment segment = new PipeSegment();
		segment.setEndpoints(ends[0], ends[1], radius + distance);
		return segment;
	}

	// the six coordinates of the two end points
	public double[] getEndpoints(boolean scaled) {
		DoublePoint3 a = getCorner(0, scaled), b = getCorner(1, scaled);
		return new double[] { a.x, a.y, a.z, b.x, b.y, b.z };
	}

	// GUESS: the segment keeps no point ids, so clipping leaves its ends; the answer is its fit as it stands (the end
	// points as the solution)
	public Flags2 clip(java.util.List deleted, java.util.List kept, boolean refit, int iterations) {
		Flags2 fit = new Flags2();
		fit.solution = getEndpoints(false);
		return fit;
	}

	// the segment's end points as the split log lists them (GUESS: the log of a new segment, ContourTracer's, lists
	// getEndpoints the same way)
	public double[] getNodeIndices(boolean scaled) {
		return getEndpoints(scaled);
	}

	public void flip() {
		DoublePoint3 first = ends[0];
		ends[0] = ends[1];
		ends[1] = first;
		recalculate();
	}

	// updates the length and the axis after the end points changed
	public void recalculate() {
		axis.sub(ends[1], ends[0]);
		length = axis.length();
		setDirty(true);
	}

	// from the start point to the end point
	public DoubleVector3 getAxis(boolean scaled) {
		DoubleVector3 v = new DoubleVector3(axis);
		v.scale(factor(scaled));
		return v;
	}

	public DoubleVector3 getDirection(boolean scaled) {
		DoubleVector3 v = new DoubleVector3(axis);
		if (length > 0)
			v.scale(1.0 / length);
		return v;
	}

	// the unit direction of getDirection as a float vector
	public Scratch getScratch(boolean scaled) {
		return new Scratch(getDirection(scaled));
	}

	// the segment's local frame: its origin at the start point, its z axis along the segment
	public Projection getFrame() {
		Projection frame = new Projection();
		frame.setOrigin(ends[0]);
		frame.setDirection(axis, true);
		return frame;
	}

	public float getLength(boolean scaled) {
		return (float) (length * factor(scaled));
	}

	public float getRadius(boolean scaled) {
		return (float) (radius * factor(scaled));
	}

	public float getDiameter(boolean scaled) {
		return 2f * getRadius(scaled);
	}

	public float getWidth(boolean scaled) {
		return getDiameter(scaled);
	}

	public float getThickness(boolean scaled) {
		return getDiameter(scaled);
	}

	public void applyFlags(ChangeFlags3 flags) {
		this.flags = flags;
	}

	public boolean getFlagX() {
		return flags.flag;
	}

	public boolean getFlagY() {
		return flags.flag2;
	}

	public boolean getFlagZ() {
		return flags.flag3;
	}
}
