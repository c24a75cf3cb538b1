package unnamed;

import geometry2.FloatPoint3;
import geometry.Vector3;
import app.image.TemplateMethod;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

public class Hit extends HitBase {

	protected Object data;
	protected int flags = 0;
	protected TemplateMethod kind = TemplateMethod.UNDEFINED;

	public Hit() { }

	public Hit(Vector3 p) { super(p); }

	public Hit(HitBase p) {
		super(p);

		flags = p.getIndex();
		kind = p.getType();
		data = p.getPayload();
	}

	@Override
	public float getWeight() {
		return 0;
	}

	@Override
	public Vector3 toPoint() {
		return new Vector3(x, y, z);
	}

	@Override
	public FloatPoint3 toPointF() {
		return new FloatPoint3((float) x, (float) y, (float) z);
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public int getIndex() {
		return flags;
	}

	@Override
	public TemplateMethod getType() {
		return kind;
	}

	@Override
	public long[] getIds() {
		return ids;
	}

	@Override
	public long getId(int idx) {
		return 0L;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getPayload() {
		return data;
	}

	@Override
	public Point2 duplicateLeft() {
		Hit copy = new Hit(this);
		Coords.shiftLeft(copy.toPointF());
		return copy;
	}

	// the hit lies in the polygon's outline seen from above (x/y; even-odd rule) where it is closed, else within the
	// pick tolerance of one of its edges
	public boolean hitsPolygon(List<? extends Tuple3d> polygon, boolean closed) {
		int n = polygon == null ? 0 : polygon.size();
		if (n == 0)
			return false;
		if (closed && n > 2) {
			boolean inside = false;
			for (int i = 0, j = n - 1; i < n; j = i++) {
				Tuple3d a = polygon.get(i), b = polygon.get(j);
				if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x)
					inside = !inside;
			}
			if (inside)
				return true;
		}
		for (int i = 0; i + 1 < n; i++) {
			if (hitsSegment(polygon.get(i), polygon.get(i + 1)))
				return true;
		}
		return closed && n > 2 && hitsSegment(polygon.get(n - 1), polygon.get(0));
	}

	// the hit lies within the pick tolerance of the segment seen from above (x/y)
	public boolean hitsSegment(Tuple3d a, Tuple3d b) {
		double dx = b.x - a.x, dy = b.y - a.y;
		double length2 = dx * dx + dy * dy;
		double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length2));
		double px = a.x + t * dx - x, py = a.y + t * dy - y;
		return Math.sqrt(px * px + py * py) <= PickDefaults.TOLERANCE;
	}

	// the hit lies within the pick tolerance of the point seen from above (x/y)
	public boolean contains(Tuple3d point) {
		return hitsSegment(point, point);
	}

	@Override
	public Point2 duplicateRight() {
		Hit copy = new Hit(this);
		Coords.shiftRight(copy.toPointF());
		return copy;
	}
}
