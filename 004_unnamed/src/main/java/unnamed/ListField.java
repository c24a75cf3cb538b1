package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import java.util.List;

// the field of an outline given by its corners in order: its plane runs through the first three corners
public class ListField extends ImplicitField {
	public List<FloatPoint3> list;
	public boolean flag;
	// the corners in the plane's own coordinates
	private double[] us = new double[0];
	private double[] vs = new double[0];

	public ListField(List<FloatPoint3> list, boolean flag) {
		this.list = list;
		this.flag = flag;
		// Fewer than three corners, or three collinear first corners (zero normal), leave valid
		// false. In that case contains returns false and evaluate returns infinity.
		if (list == null || list.size() < 3)
			return;
		FloatPoint3 a = list.get(0), b = list.get(1), c = list.get(2);
		DoubleVector3 x = new DoubleVector3(b.x - a.x, b.y - a.y, b.z - a.z);
		DoubleVector3 normal = new DoubleVector3();
		normal.cross(x, new DoubleVector3(c.x - a.x, c.y - a.y, c.z - a.z));
		if (x.length() == 0 || normal.length() == 0)
			return;
		DoubleVector3 y = new DoubleVector3();
		// y lies in the plane perpendicular to x, on the same side as the third corner.
		y.cross(normal, x);
		projection = new Projection();
		projection.setOrigin(a);
		projection.setAxes(x, y, true, true);
		us = new double[list.size()];
		vs = new double[list.size()];
		for (int i = 0; i < list.size(); i++) {
			DoublePoint3 p = projection.toLocal(list.get(i));
			us[i] = p.x;
			vs[i] = p.y;
		}
		valid = true;
	}

	@Override
	public List<FloatPoint3> getPoints() {
		return list;
	}

	// the point lies over the outline (its foot in the plane is inside, by the even-odd rule)
	@Override
	public boolean contains(double d, double d2, double d3) {
		if (!valid)
			return false;
		DoublePoint3 p = projection.toLocal(new DoublePoint3(d, d2, d3));
		boolean inside = false;
		// j trails i, so edge (j, i) also covers the closing edge from the last corner to the
		// first. The first test ensures vs[j] != vs[i], so the division never divides by zero.
		for (int i = 0, j = us.length - 1; i < us.length; j = i++)
			if ((vs[i] > p.y) != (vs[j] > p.y) && p.x < (us[j] - us[i]) * (p.y - vs[i]) / (vs[j] - vs[i]) + us[i])
				inside = !inside;
		return inside;
	}

	// the distance from the outline's surface, signed by the side of the plane: over the outline the distance from
	// the plane, beside it the distance from its nearest edge
	@Override
	public double evaluate(double d, double d2, double d3) {
		if (!valid)
			return Double.POSITIVE_INFINITY;
		DoublePoint3 p = projection.toLocal(new DoublePoint3(d, d2, d3));
		// Over the outline, the nearest surface point is the foot in the plane, so the signed
		// distance is z itself.
		if (contains(d, d2, d3))
			return p.z;
		double nearest = Double.POSITIVE_INFINITY;
		for (int i = 0, j = us.length - 1; i < us.length; j = i++) {
			double ex = us[i] - us[j], ey = vs[i] - vs[j];
			double length2 = ex * ex + ey * ey;
			// t clamps the foot on the edge to the edge's ends. A zero-length edge from a repeated
			// corner uses its end point.
			double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - us[j]) * ex + (p.y - vs[j]) * ey) / length2));
			double dx = p.x - (us[j] + t * ex), dy = p.y - (vs[j] + t * ey);
			nearest = Math.min(nearest, dx * dx + dy * dy);
		}
		// For example, 3 off the nearest edge in the plane and 4 above the plane gives 5.
		double distance = Math.sqrt(nearest + p.z * p.z);
		return p.z < 0 ? -distance : distance;
	}
}
