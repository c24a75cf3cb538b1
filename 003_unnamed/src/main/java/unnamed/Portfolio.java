package unnamed;

import geom.DataBundle;
import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

// A straight cylindrical segment: two end points and a radius; its height runs from end to end, its width and
// length are its diameter. Values asked for scaled are in world units.
public class Portfolio extends Item3 {
	/**
	 * The type constants fit in a byte and run from 0 to 3.
	 */
	public static final byte DEFAULT_TYPE = 0;
	public static final byte PRIMARY_TYPE = 1;
	public static final byte SECONDARY_TYPE = 2;
	public static final byte TERTIARY_TYPE = 3;

	/**
	 * The ends are in world coordinates. flip swaps the two objects, and the getters hand out
	 * copies.
	 */
	private final Point32[] ends = { new Point32(), new Point32() };
	private double radius;
	/**
	 * length and axis are derived from the ends and change only in recompute. After setEndPoint,
	 * call recompute.
	 */
	private double length;
	private final Vector3 axis = new Vector3();
	private boolean[] caps = { true, true };
	private ExportFilter filter = new ExportFilter(false, false, false);
	protected AppContext4 context;
	private boolean dirty;
	/**
	 * −1 while no row is selected.
	 */
	private int selectedIndex = -1;

	public Portfolio(EventBus bus, AppContext4 context) {
		super(bus, null);
		this.context = context;
	}

	@Override
	public AppContext4 getContext() {
		return context;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	// a shape change has the bounds rebuilt
	public void notifyChange(ChangeType type, boolean propagate) {
		// Other change types leave the bounds as they are.
		if (type == ChangeType.RECALCULATE_SHAPE || type == ChangeType.STRUCTURE_MODIFIED) {
			invalidate();
		}
	}

	public void invalidate() {
		rebuildBounds();
	}

	private double factor(boolean scaled) {
		// Unscaled values, and all values when there is no context, use factor 1.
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
		// The midpoint, then scaled: ends (0,0,0) and (2,4,0) at scale 2 give (2,4,0).
		center.interpolate(ends[0], ends[1], 0.5);
		center.scale(factor(scaled));
		return center;
	}

	public void setEndPoint(int index, Tuple3d point) {
		// The length, axis and bounds are not updated here; recompute does that.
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
		// Copied, so later changes to the caller's array do not reach the segment.
		this.caps = caps.clone();
		invalidate();
	}

	public void flip() {
		// Swapping the ends reverses the axis but keeps the length.
		Point32 first = ends[0];
		ends[0] = ends[1];
		ends[1] = first;
		recompute();
	}

	// updates the length and the axis after the end points changed
	public void recompute() {
		// The axis is end minus start; coinciding ends give a zero axis and a zero length.
		axis.sub(ends[1], ends[0]);
		length = axis.length();
		// Every recompute marks the segment dirty, including the one load makes.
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

	// the unit the portfolio's lengths are shown in: the program's length unit (as its twin 004 PipeSegment.getUnit)
	public LengthUnit getFormatOptions() {
		return LengthUnit.current();
	}

	// the row of the portfolio's table that is selected; none (-1) until one is (as its twin 004 PipeSegment)
	public int getSelectedIndex() {
		return selectedIndex;
	}

	// from the start point to the end point
	public Vector3 getAxis(boolean scaled) {
		Vector3 v = new Vector3(axis);
		v.scale(factor(scaled));
		return v;
	}

	public Direction3f getDirection(boolean scaled) {
		Vector3 v = new Vector3(axis);
		// With zero length the zero axis is returned as it is, not as a unit direction.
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
		// A new filter with the same three flags, so later changes to the given one do not reach
		// the segment.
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
		// Radius 0.5 at scale 2 gives a width of 2.
		return 2f * getRadius(scaled);
	}

	// across: the diameter (ClusterBuilder takes half of it as the radius)
	public float getLength(boolean scaled) {
		return getWidth(scaled);
	}

	// the ends are kept in world coordinates: the segment's own transform is the identity
	@Override
	public void applyTransform(DataBundle transform) {
		// Each end is moved in place; recompute then brings the axis, length and bounds up to
		// date.
		transform.transform(ends[0]);
		transform.transform(ends[1]);
		recompute();
	}

	@Override
	public DataBundle getBounds() {
		return MatrixUtil.identity();
	}

	@Override
	public DataBundle getLocalBounds() {
		return MatrixUtil.identity();
	}

	@Override
	public boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes) {
		// The three arguments are taken as x, y and z.
		return intersectsPoint(latitude, longitude, altitude);
	}

	@Override
	public Point33 getShapeInfo() {
		return getCenterPoint(false);
	}

	@Override
	public int getTypeId() {
		// The same for every segment of one class, different for a subclass; different names can
		// still hash alike.
		return getClass().getName().hashCode();
	}

	@Override
	public boolean hasDisplayedChildren() {
		return false;
	}

	// the box around both ends, grown by the radius
	@Override
	public void rebuildBounds() {
		// A new box each time. initialBounds is taken only from the first rebuild, and onReset
		// returns to that box.
		currentBounds = new Transform();
		currentBounds.include(ends[0]);
		currentBounds.include(ends[1]);
		currentBounds.grow(radius);
		if (initialBounds == null) {
			initialBounds = new Transform();
			initialBounds.set(currentBounds);
		}
	}

	// the segment's attribute lines, "key=value" each, kept as its attributes; describeLines writes them back
	@Override
	public void parseAttributes(List<String> attributeLines, Account account) {
		for (String line : attributeLines) {
			// Lines without '=' or with an empty key are skipped. The split is at the first '=',
			// so a value may itself contain '='. Keys and values are trimmed.
			int split = line.indexOf('=');
			if (split > 0) {
				attributes.putValue(line.substring(0, split).trim(), line.substring(split + 1).trim());
			}
		}
	}

	@Override
	public List<String> describeLines() {
		List<String> lines = new ArrayList<>();
		// The lines come in the attributes' own iteration order.
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			lines.add(entry.getKey() + "=" + entry.getValue());
		}
		return lines;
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
		return getClass().getSimpleName();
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
		// The half-sizes are written in the order x, z, y; a reader must take the second float as
		// the z half-size.
		byteBuffer.putFloat((float) currentBounds.getSizeX() / 2)
		.putFloat((float) currentBounds.getSizeZ() / 2)
		.putFloat((float) currentBounds.getSizeY() / 2);
		return true;
	}

	// stand-in: the segment's scene geometry is built by the renderer, which is not rebuilt; an empty group
	@Override
	public BranchGroup buildBranchGroup(AppearanceProvider currentTool) {
		return new BranchGroup();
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
		return 2;
	}

	@Override
	public int getTriangleCount() {
		return 0;
	}

	@Override
	public int getLineCount() {
		return 1;
	}

	@Override
	public int getPointCount() {
		return 0;
	}

	// the two ends and the radius; load reads them back in the same order
	@Override
	public void save(WriterOptions options) {
		try {
			DataOutputStream output = options.getOutput();
			// Seven doubles, 56 bytes: start x, y, z, then end x, y, z, then the radius.
			for (Point32 end : ends) {
				output.writeDouble(end.x);
				output.writeDouble(end.y);
				output.writeDouble(end.z);
			}
			output.writeDouble(radius);
			// Cleared only after every write has succeeded. On an IOException the error is logged
			// and the segment stays dirty.
			dirty = false;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
		}
	}

	@Override
	public boolean load(DataInputStream input, String geoLocation, String name) {
		try {
			for (Point32 end : ends) {
				// Java evaluates arguments left to right, so x, y and z are read in the order save
				// wrote them.
				end.set(input.readDouble(), input.readDouble(), input.readDouble());
			}
			radius = input.readDouble();
			setName(name, false);
			// recompute marks the segment dirty, so dirty is cleared after it, not before.
			recompute();
			dirty = false;
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			// Ends read before the failure stay overwritten.
			return false;
		}
	}

	@Override
	public boolean supportsEditing() {
		return true;
	}

	// nothing reads this option of a segment
	@Override
	public boolean getBooleanOption() {
		return false;
	}

	// back to the bounds it was first built with
	@Override
	public void onReset() {
		if (initialBounds != null) {
			// A copy, so later changes to the current bounds leave initialBounds as it is.
			currentBounds = new Transform();
			currentBounds.set(initialBounds);
		}
	}

	// from the point to the segment's surface; 0 inside
	@Override
	public double distanceTo(double x, double y, double z) {
		double dx = ends[1].x - ends[0].x, dy = ends[1].y - ends[0].y, dz = ends[1].z - ends[0].z;
		double lengthSquared = dx * dx + dy * dy + dz * dz;
		// t is where the point projects onto the segment, clamped to the ends, so the ends act as
		// half-spheres. Coinciding ends give t = 0, the distance to the start point.
		double t = lengthSquared > 0 ? ((x - ends[0].x) * dx + (y - ends[0].y) * dy + (z - ends[0].z) * dz) / lengthSquared : 0;
		t = Math.max(0, Math.min(1, t));
		double ox = x - (ends[0].x + t * dx), oy = y - (ends[0].y + t * dy), oz = z - (ends[0].z + t * dz);
		// Ends (0,0,0) and (10,0,0), radius 1: point (5,3,0) gives 3 − 1 = 2, and point (−2,0,0)
		// gives 2 − 1 = 1.
		return Math.max(0, Math.sqrt(ox * ox + oy * oy + oz * oz) - radius);
	}

	@Override
	public boolean intersectsBox(Transform otherTransform) {
		// An invalid box never intersects.
		if (!Transform.isValid(otherTransform)) {
			return false;
		}
		if (!Transform.isValid(currentBounds)) {
			rebuildBounds();
		}
		Point32 min = currentBounds.getMin(), max = currentBounds.getMax();
		Point32 otherMin = otherTransform.getMin(), otherMax = otherTransform.getMax();
		// Overlap is checked on each axis, and boxes that only touch count as intersecting.
		return min.x <= otherMax.x && otherMin.x <= max.x && min.y <= otherMax.y && otherMin.y <= max.y
				&& min.z <= otherMax.z && otherMin.z <= max.z;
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
		// True inside the segment and on its surface.
		return distanceTo(x, y, z) <= 0;
	}
}
