package unnamed;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

// A straight cylindrical segment: two end points and a radius; its height runs from end to end, its width and
// length are its diameter. Values asked for scaled are in world units.
public class Portfolio extends BaseObject {
	public static final byte DEFAULT_TYPE = 0;
	public static final byte PRIMARY_TYPE = 1;
	public static final byte SECONDARY_TYPE = 2;
	public static final byte TERTIARY_TYPE = 3;

	private final Point32[] ends = { new Point32(), new Point32() };
	private double radius;
	private double length;
	private final Vector3 axis = new Vector3();
	private boolean[] caps = { true, true };
	private ExportFilter filter = new ExportFilter(false, false, false);

	public Portfolio(EventBus bus, AppContext4 context) {
		super(bus, context);
	}

	private double factor(boolean scaled) {
		return scaled && context != null ? context.getScale() : 1.0;
	}

	public Point32 getEndPoint(int index, boolean scaled) {
		Point32 p = new Point32(ends[index]);
		p.scale(factor(scaled));
		return p;
	}

	public Point32 getVertex(int index, boolean scaled) {
		return getEndPoint(index, scaled);
	}

	public Point33 getEndpoint(int index, boolean scaled) {
		return new Point33(getEndPoint(index, scaled));
	}

	public Point33 getPoint(int index, boolean scaled) {
		return getEndpoint(index, scaled);
	}

	public Point33 getCenterPoint(boolean scaled) {
		return new Point33(getPosition(scaled));
	}

	// the segment's position is its center (as the twin 002 Cylinder's)
	public Point32 getPosition(boolean scaled) {
		Point32 center = new Point32();
		center.interpolate(ends[0], ends[1], 0.5);
		center.scale(factor(scaled));
		return center;
	}

	public void setEndPoint(int index, Point32 point) {
		ends[index].set(point);
	}

	public void setEnds(Point32 start, Point32 end, double radius) {
		ends[0].set(start);
		ends[1].set(end);
		this.radius = radius;
		recompute();
	}

	public void reshape(Point32 start, Point32 end, double radius) {
		setEnds(start, end, radius);
	}

	public void setAxis(Point32 start, Point32 end, double radius) {
		setEnds(start, end, radius);
	}

	// which of the two ends, start and end, are closed
	public void setCaps(boolean[] caps) {
		this.caps = caps.clone();
		invalidate();
	}

	public void flip() {
		Point32 first = ends[0];
		ends[0] = ends[1];
		ends[1] = first;
		recompute();
	}

	// updates the length and the axis after the end points changed
	public void recompute() {
		axis.sub(ends[1], ends[0]);
		length = axis.length();
		setDirty(true);
		invalidate();
	}

	// brings the derived values up to date with the ends (as its twin Cylinder's finish/refresh rebuild its bounds)
	public void initialize() {
		recompute();
	}

	public void refresh() {
		recompute();
	}

	// from the start point to the end point
	public Vector3 getAxis(boolean scaled) {
		Vector3 v = new Vector3(axis);
		v.scale(factor(scaled));
		return v;
	}

	public Direction3f getDirection(boolean scaled) {
		Vector3 v = new Vector3(axis);
		if (length > 0) {
			v.scale(1.0 / length);
		}
		return new Direction3f(v);
	}

	// the segment's plane: its origin at the start point, its normal along the segment
	public Plane getData() {
		Plane plane = new Plane();
		plane.setOrigin(ends[0]);
		plane.setNormal(axis, true);
		return plane;
	}

	// from end to end
	public float getHeight(boolean scaled) {
		return (float) (length * factor(scaled));
	}

	// the export options the segment was added with; the shape that replaces it is added with the same three
	public void setFilter(ExportFilter filter) {
		this.filter = new ExportFilter(filter.isHidden(), filter.isSelected(), filter.isExpanded());
	}

	public boolean firstFilterFlag() {
		return filter.isHidden();
	}

	public boolean secondFilterFlag() {
		return filter.isSelected();
	}

	public boolean thirdFilterFlag() {
		return filter.isExpanded();
	}

	public float getRadius(boolean scaled) {
		return (float) (radius * factor(scaled));
	}

	public float getWidth(boolean scaled) {
		return 2f * getRadius(scaled);
	}

	// across: the diameter (ClusterBuilder takes half of it as the radius)
	public float getLength(boolean scaled) {
		return getWidth(scaled);
	}
}
