package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A solid cylinder between two end points.
 */
public class Cylinder extends BaseSolid {
	// the cylinder's type id (as 004 CylinderShape and Capsule carry it)
	public static final int TYPE_ID = 3414;
	public static final byte DISPLAY_HIDDEN = 0;
	public static final byte DISPLAY_NORMAL = 1;
	public static final byte DISPLAY_ALTERNATE = 2;
	public static final byte DISPLAY_EXTENDED = 3;

	private final Point32[] ends = { new Point32(), new Point32() };
	private double radius;
	private double boundingRadius;
	private boolean locked;
	private boolean visible = true;
	private OptionSet options = new OptionSet();
	// which of the two end faces (start, end) the cylinder closes (GUESS: kept for its mesh)
	private boolean[] faceFlags = { true, true };

	public Cylinder(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	public void setFaceFlags(boolean[] faceFlags) {
		this.faceFlags = faceFlags.clone();
	}

	@Override
	public String getTypeName() {
		return "Cylinder";
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	public Point32 getEndpoint(int index, boolean local) {
		return new Point32(ends[index]);
	}

	public Point32 getEndPoint(int index, boolean local) {
		return getEndpoint(index, local);
	}

	public Point32 getPoint(int index, boolean local) {
		return getEndpoint(index, local);
	}

	public Point32 getEndpointPoint32(int index, boolean local) {
		return getEndpoint(index, local);
	}

	public Point32 pointAt(int index, boolean local) {
		return getEndpoint(index, local);
	}

	public List<Point32> getPoints(boolean local) {
		return Arrays.asList(getEndpoint(0, local), getEndpoint(1, local));
	}

	public Point32 getPosition(boolean local) {
		return getCenter(local);
	}

	public void setEndpoint(int index, Point32 point) {
		if (locked)
			return;
		ends[index].set(point);
		invalidate();
	}

	public void setPoint(int index, Point32 point) {
		setEndpoint(index, point);
	}

	public void setEndpoints(Tuple3d start, Tuple3d end, double radius) {
		if (locked)
			return;
		ends[0].set(start);
		ends[1].set(end);
		this.radius = radius;
		invalidate();
	}

	public void setSpan(Tuple3d start, Tuple3d end, double radius) {
		setEndpoints(start, end, radius);
	}

	public void setAxis(Tuple3d start, Tuple3d end, double radius) {
		setEndpoints(start, end, radius);
	}

	public void set(Point32 start, Point32 end, double radius) {
		setEndpoints(start, end, radius);
	}

	// keeps the direction and moves the second end to the given distance from the new base
	public void set(Point32 base, double height) {
		Vector3 axis = getAxis(false);
		Point32 end = new Point32(base);
		end.scaleAdd(height, axis, base);
		setEndpoints(base, end, radius);
	}

	public Vector3 getAxis(boolean local) {
		Vector3 axis = new Vector3();
		axis.sub(ends[1], ends[0]);
		if (axis.length() > 0)
			axis.normalize();
		return axis;
	}

	// the cylinder's frame: its origin the centre, its X axis along the cylinder
	public Frame2 getFrame() {
		Frame2 frame = new Frame2();
		frame.setOrigin(getCenter(false));
		Vector3 axis = getAxis(false);
		Vector3 side = Math.abs(axis.y) < 0.9 ? new Vector3(0, 1, 0) : new Vector3(0, 0, 1);
		frame.setAxes(axis, side, true, true);
		return frame;
	}

	// fits the axis direction through the anchors and the centres of the shapes' boxes, seen from the first end; the
	// cylinder keeps its axis (GUESS: what the flag and the count set is not shown; the fitter runs its own passes)
	public AbstractPopulationModel fitTo(List<geometry.Geometry2> anchors, List<Geometry3> shapes, boolean apply, int passes) {
		List<Point32> points = new java.util.ArrayList<>();
		for (geometry.Geometry2 anchor : anchors)
			points.add(new Point32(anchor.x - ends[0].x, anchor.y - ends[0].y, anchor.z - ends[0].z));
		for (Geometry3 shape : shapes) {
			BoundingBox box = shape.getBounds();
			if (BoundingBox.isValid(box)) {
				Point32 center = new Point32(box.getCenter());
				center.sub(ends[0]);
				points.add(center);
			}
		}
		Vector3 axis = getAxis(false);
		DirectionFitter fitter = new DirectionFitter(radius);
		fitter.setMean(new double[] { Math.acos(Math.max(-1, Math.min(1, axis.z))), Math.atan2(axis.y, axis.x) });
		fitter.fit(points, null, null);
		return fitter;
	}

	public Vector3 getDirection(boolean local) {
		return getAxis(local);
	}

	public Point32 getCenter(boolean local) {
		Point32 center = new Point32();
		center.interpolate(ends[0], ends[1], 0.5);
		return center;
	}

	public double getHeight(boolean local) {
		return ends[0].distance(ends[1]);
	}

	public float getRadius(boolean local) {
		return (float) radius;
	}

	public float getDiameter(boolean local) {
		return (float) (2 * radius);
	}

	public float getWidth(boolean local) {
		return getDiameter(local);
	}

	// how long the cylinder is for its thickness
	public double computeRatio(boolean local) {
		double diameter = getDiameter(local);
		return diameter > 0 ? getHeight(local) / diameter : Double.POSITIVE_INFINITY;
	}

	public void setOptions(OptionSet options) {
		this.options = new OptionSet(options);
	}

	public boolean getPrimaryOption() {
		return options.isHidden();
	}

	public boolean getSecondaryOption() {
		return options.isSelected();
	}

	public boolean getTertiaryOption() {
		return options.isExpanded();
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void update() {
		invalidate();
		refresh();
	}

	public void finish() {
		update();
	}

	public void build() {
		update();
	}

	public void setLabel(String label, boolean notify) {
		setName(label, notify);
	}

	public void refreshBounds() {
		boundingRadius = 0.5 * getHeight(false) + radius;
	}

	@Override
	public void rebuildMesh() {
		refreshBounds();
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		refresh();
		Point32 p = new Point32(x, y, z);
		if (p.distance(getCenter(false)) > boundingRadius)
			return false;
		return axisDistance(p) <= radius;
	}

	@Override
	public double getDistance(double x, double y, double z) {
		return Math.max(0, axisDistance(new Point32(x, y, z)) - radius);
	}

	// distance to the nearest point of the segment between the two ends
	private double axisDistance(Point32 p) {
		Vector3 axis = new Vector3();
		axis.sub(ends[1], ends[0]);
		double lengthSquared = axis.lengthSquared();
		if (lengthSquared == 0)
			return p.distance(ends[0]);
		Vector3 toPoint = new Vector3();
		toPoint.sub(p, ends[0]);
		double t = Math.max(0, Math.min(1, toPoint.dot(axis) / lengthSquared));
		Point32 nearest = new Point32(ends[0]);
		nearest.scaleAdd(t, axis, ends[0]);
		return p.distance(nearest);
	}
}
