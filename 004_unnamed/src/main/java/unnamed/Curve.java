package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a polyline through its nodes, kept in the project's units
public class Curve extends CacheEntry implements PickItem {
	public Builder owner;
	public AnchorLink anchor;
	public boolean closed;
	public Object text;
	public String notes;
	public boolean openBit;
	public Object context;
	public float minX;
	public float minY;
	public float minZ;
	public boolean selectable;
	public List<?> points;
	private final List<FloatPoint3> nodes = new ArrayList<>();
	public double defaultRadius;
	public Object value;
	public Project2 project2;

	public Curve(Object value, Project2 project2) {
		this.value = value;
		this.project2 = project2;
		this.project = project2;
	}

	public void attach(AnchorLink anchorLink, Object value, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
	}

	// files the curve under the group it is drawn in (GUESS: the offset values and the flag are not read)
	public void configure(AnchorLink target, Object value, Object offsetX, Object offsetY, Object offsetZ, boolean notify) {
		anchor = target;
		target.add(this);
	}

	// the nodes with the given side's end (0 the first, else the last) moved onto the split segment from a to b, at its
	// point nearest that end; null for fewer than two nodes (GUESS: the segment length and the log are not used)
	public static List<FloatPoint3> computeSplitNodes(List<FloatPoint3> nodes, int side, DoublePoint3 a, DoublePoint3 b,
			float segmentLength, KeyedTextStore log, String label, String indent) {
		if (nodes == null || nodes.size() < 2)
			return null;
		List<FloatPoint3> result = new ArrayList<>(nodes);
		int end = side == 0 ? 0 : result.size() - 1;
		FloatPoint3 p = result.get(end);
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		double lengthSquared = dx * dx + dy * dy + dz * dz;
		double t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		result.set(end, new FloatPoint3((float) (a.x + t * dx), (float) (a.y + t * dy), (float) (a.z + t * dz)));
		return result;
	}

	// a curve along the same path whose tube is wider by d
	public Curve expanded(double d) {
		Curve wider = new Curve(value, getProject());
		wider.setNodes(getNodes(false), (float) (defaultRadius + d));
		return wider;
	}

	public void finish() {
	}

	public void fireChange(ChangeType changeType, boolean flag) {
	}

	public AnchorLink getAnchor() {
		return anchor;
	}

	// the context its points are given in (the report's observer)
	public ClashContext getContext() {
		return getClashContext();
	}

	// the summed length of its segments, in the project's units
	public double getLength() {
		double sum = 0;
		for (int i = 1; i < nodes.size(); i++) {
			sum += nodes.get(i - 1).distance(nodes.get(i));
		}
		if (closed && nodes.size() > 2) {
			sum += nodes.get(nodes.size() - 1).distance(nodes.get(0));
		}
		return sum;
	}

	public int getSegmentCount() {
		if (nodes.size() < 2) {
			return 0;
		}
		return closed ? nodes.size() : nodes.size() - 1;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMinZ() {
		return minZ;
	}

	// its nodes, scaled to the model's units when asked
	public List<FloatPoint3> getNodes(boolean flag) {
		List<FloatPoint3> result = new ArrayList<>(nodes.size());
		for (int i = 0; i < nodes.size(); i++) {
			result.add(getPoint(i, flag));
		}
		return result;
	}

	public String getNotes() {
		return notes;
	}

	public Builder getOwner() {
		return owner;
	}

	@Override
	public FloatPoint3 getPoint(int n, boolean flag) {
		FloatPoint3 p = new FloatPoint3(nodes.get(n));
		if (flag) {
			p.scale(getUnitScale());
		}
		return p;
	}

	// a curve shrunk to a point: it has no path to walk or select along
	public boolean isCollapsed() {
		return getPointCount() < 2 || getLength() <= 0.0;
	}

	@Override
	public int getPointCount() {
		return nodes.size();
	}

	public List<FloatPoint3> getPoints(boolean flag) {
		return getNodes(flag);
	}

	@Override
	public Project2 getProject() {
		return project instanceof Project2 p ? p : project2;
	}

	// the radius of the tube drawn along the curve, scaled to the model's units when asked
	public double getRadius(boolean flag) {
		return flag ? defaultRadius * getUnitScale() : defaultRadius;
	}

	public float getSegmentLength(boolean flag) {
		return 0;
	}

	// its name, as the report heads it
	public String getText() {
		return getName();
	}

	public double getThickness(boolean flag) {
		return getRadius(flag);
	}

	public void invalidate() {
	}

	public boolean isClosed() {
		return closed;
	}

	// a run of nodes: two at least, three when closed (as 001 MultiElementGroup)
	@Override
	public boolean isValid() {
		return getPointCount() >= (isClosed() ? 3 : 2);
	}

	// the centre of its nodes
	public DoublePoint3 getPosition() {
		DoublePoint3 center = new DoublePoint3();
		for (FloatPoint3 node : nodes)
			center.add(new DoublePoint3(node));
		if (!nodes.isEmpty())
			center.scale(1.0 / nodes.size());
		return center;
	}

	// from its first node to its last
	public DoubleVector3 getDirection() {
		DoubleVector3 direction = new DoubleVector3();
		if (nodes.size() >= 2)
			direction.sub(new DoublePoint3(nodes.get(nodes.size() - 1)), new DoublePoint3(nodes.get(0)));
		return direction;
	}

	public boolean isOpenBit() {
		return openBit;
	}

	public void notifyChanged(ChangeType changeType, boolean flag) {
	}

	public void rebuild() {
	}

	public void refresh() {
	}

	public void setDefaultRadius(double d) {
		this.defaultRadius = d;
	}

	public void setNodes(List<FloatPoint3> list, float f) {
		nodes.clear();
		for (FloatPoint3 p : list) {
			nodes.add(new FloatPoint3(p));
		}
		defaultRadius = f;
		dirty = true;
	}

	// the curve runs through the given points (float or double tuples) from now on
	public void setPoints(List<?> list) {
		this.points = list;
		nodes.clear();
		for (Object p : list) {
			if (p instanceof Tuple3f t) {
				nodes.add(new FloatPoint3(t));
			} else if (p instanceof Tuple3d t) {
				nodes.add(new FloatPoint3(t));
			}
		}
		dirty = true;
	}

	public void setPoints(List<?> list, float radius) {
		setPoints(list);
		defaultRadius = radius;
	}

	public void setRadius(double d, boolean flag) {
		defaultRadius = d;
		if (flag)
			setModified(true);
	}

	public void setSelectable(boolean flag) {
		this.selectable = flag;
	}
}
