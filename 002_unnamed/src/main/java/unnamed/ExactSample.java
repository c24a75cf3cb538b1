package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A solid swept along a path of points: a tube of one radius, or the given profile.
 */
public class ExactSample extends BaseSolid implements LayerItem {
	// no id of its own: ResourceFactory makes none of it
	public static final int TYPE_ID = 0;

	private final List<Point32> points = new ArrayList<>();
	private final List<Interval> profile = new ArrayList<>();
	private double radius;
	private boolean closed;
	private String description;
	private Document3 owner;

	public ExactSample(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	@Override
	public String getTypeName() {
		return "ExactSample";
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	// the path runs through the given points (float or double tuples) from now on
	public void setPoints(List<?> list) {
		points.clear();
		for (Object p : list) {
			if (p instanceof Tuple3d t)
				points.add(new Point32(t));
			else if (p instanceof Tuple3f t)
				points.add(new Point32(t));
		}
		invalidate();
	}

	public void setPoints(List<?> list, double radius) {
		setPoints(list);
		this.radius = radius;
	}

	public void setPath(List<Point32> list, double radius) {
		setPoints(list, radius);
	}

	public void setBoundary(List<Point32> list, double radius) {
		setPath(list, radius);
	}

	public List<Point32> getPoints(boolean local) {
		List<Point32> result = new ArrayList<>(points.size());
		for (Point32 p : points)
			result.add(new Point32(p));
		return result;
	}

	public List<Point3f> getSamples(boolean local) {
		List<Point3f> result = new ArrayList<>(points.size());
		for (Point32 p : points)
			result.add(new Point3f(p));
		return result;
	}

	public Point32 pointAt(int index, boolean local) {
		return new Point32(points.get(index));
	}

	public int pointCount() {
		return points.size();
	}

	public int getCount() {
		return points.size();
	}

	public int getSegments() {
		return points.size();
	}

	public int getLevelCount() {
		return points.size();
	}

	public Point32 getBase(boolean local) {
		return points.isEmpty() ? new Point32() : new Point32(points.get(0));
	}

	// the overall direction, from the first point to the last
	private Vector3 getAxis() {
		Vector3 axis = new Vector3();
		if (points.size() > 1)
			axis.sub(points.get(points.size() - 1), points.get(0));
		if (axis.length() > 0)
			axis.normalize();
		return axis;
	}

	// keeps the direction and makes a straight path of the given length from the new base
	public void set(Point32 base, double height) {
		Vector3 axis = getAxis();
		Point32 end = new Point32(base);
		end.scaleAdd(height, axis, base);
		points.clear();
		points.add(new Point32(base));
		points.add(end);
		invalidate();
	}

	// the summed length of the path's segments
	public double getHeight(boolean local) {
		double sum = 0;
		for (int i = 1; i < points.size(); i++)
			sum += points.get(i - 1).distance(points.get(i));
		if (closed && points.size() > 2)
			sum += points.get(points.size() - 1).distance(points.get(0));
		return sum;
	}

	public void setLength(double radius, boolean notify) {
		this.radius = radius;
		if (notify)
			invalidate();
	}

	public void setScore(double radius) {
		this.radius = radius;
	}

	public float getRadius(boolean local) {
		return (float) radius;
	}

	public float getSpacing(boolean local) {
		return (float) radius;
	}

	public double getWeight(boolean local) {
		return radius;
	}

	public double measure(boolean local) {
		return radius;
	}

	public double getSize() {
		return 2 * radius;
	}

	// how long the path is for its thickness
	public double getRatio() {
		double size = getSize();
		return size > 0 ? getHeight(false) / size : Double.POSITIVE_INFINITY;
	}

	// the same path, thickened to the given radius
	public ExactSample extend(double radius) {
		ExactSample copy = new ExactSample(appContext, context);
		copy.setPath(points, radius);
		copy.closed = closed;
		copy.finish();
		return copy;
	}

	public void setProfile(List<Interval> profile) {
		this.profile.clear();
		for (Interval p : profile)
			this.profile.add(new Interval(p.x, p.y));
		invalidate();
	}

	// the profile ends where it began
	public void closeProfile() {
		if (profile.size() > 2 && !profile.get(0).equals(profile.get(profile.size() - 1)))
			profile.add(new Interval(profile.get(0).x, profile.get(0).y));
		invalidate();
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isActive() {
		return isEnabled();
	}

	public void setFlag(boolean locked) {
		setFlag(locked, false);
	}

	public void setLabel(String label, boolean notify) {
		this.description = label;
		if (notify)
			invalidate();
	}

	public String getDescription() {
		return description;
	}

	public void markChanged(ChangeType type, boolean undoable) {
		notifyChange(type, undoable);
	}

	// puts the sample into the project's document
	public void attach(Document3 project, String folder, boolean visible, boolean pickable, boolean locked, boolean notify) {
		owner = project;
		setVisible(visible);
		setFlag(locked, false);
		if (project != null)
			project.addSolid(this);
		if (notify)
			finish();
	}

	public Document3 getOwner() {
		return owner;
	}

	/**
	 * The samples with the given end (0 the first, 1 the last) carried on to the far end of the
	 * segment, at the given spacing; null when the segment does not lead away from that end.
	 */
	public static List<Point3f> sampleSegment(List<Point3f> samples, int endIndex, Point32 start, Point32 end, float spacing, StringMultimap log, String key, String indent) {
		if (samples == null || samples.size() < 2 || spacing <= 0)
			return null;
		List<Point3f> result = new ArrayList<>(samples);
		Point32 last = new Point32(endIndex == 0 ? samples.get(0) : samples.get(samples.size() - 1));
		Point32 far = last.distance(start) > last.distance(end) ? start : end;
		double length = last.distance(far);
		if (length < 0.5 * spacing) {
			if (log != null)
				log.addEntryLogged(key, indent + length, true);
			return null;
		}
		int steps = Math.max(1, (int) Math.round(length / spacing));
		for (int i = 1; i <= steps; i++) {
			Point32 p = new Point32();
			p.interpolate(last, far, (double) i / steps);
			if (endIndex == 0)
				result.add(0, new Point3f(p));
			else
				result.add(new Point3f(p));
		}
		if (log != null)
			log.addEntryLogged(key, indent + steps, true);
		return result;
	}

	@Override
	public void rebuildMesh() {
		BoundingBox box = new BoundingBox();
		for (Point32 p : points)
			box.include(p);
		setBoundingBox(box);
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return !points.isEmpty() && pathDistance(new Point32(x, y, z)) <= radius;
	}

	@Override
	public double getDistance(double x, double y, double z) {
		return Math.max(0, pathDistance(new Point32(x, y, z)) - radius);
	}

	// distance to the nearest point of the path
	private double pathDistance(Point32 p) {
		if (points.size() == 1)
			return p.distance(points.get(0));
		double best = Double.POSITIVE_INFINITY;
		for (int i = 1; i < points.size(); i++) {
			Point32 a = points.get(i - 1);
			Vector3 axis = new Vector3();
			axis.sub(points.get(i), a);
			double lengthSquared = axis.lengthSquared();
			Vector3 toPoint = new Vector3();
			toPoint.sub(p, a);
			double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, toPoint.dot(axis) / lengthSquared));
			Point32 nearest = new Point32(a);
			nearest.scaleAdd(t, axis, a);
			best = Math.min(best, p.distance(nearest));
		}
		return best;
	}
}
