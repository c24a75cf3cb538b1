package unnamed;

import geometry2.FloatPoint3;
import geometry.Vector3;
import app.image.TemplateMethod;

public abstract class HitBase extends Point2 {
	private static final long serialVersionUID = 1L;

	public double z;
	/**
	 * Starts empty rather than null, so the copy constructor can clone it without a check.
	 */
	protected long[] ids = new long[0];

	protected HitBase() {
	}

	protected HitBase(Vector3 p) {
		super(p.x, p.y);
		this.z = p.z;
	}

	protected HitBase(Point2 p) {
		super(p.x, p.y);
		// Only another HitBase brings z and ids along; from a plain Point2, z stays 0 and ids
		// stays empty. The ids are cloned, so the two hits never share one array.
		if (p instanceof HitBase) {
			HitBase other = (HitBase) p;
			this.z = other.z;
			this.ids = other.ids.clone();
		}
	}

	public abstract float getWeight();

	public abstract Vector3 toPoint();

	public abstract FloatPoint3 toPointF();

	public abstract int getDepth();

	public abstract int getIndex();

	public abstract TemplateMethod getType();

	public abstract long[] getIds();

	public abstract long getId(int idx);

	public abstract int getCount();

	public abstract Object getPayload();

	public abstract Point2 duplicateLeft();

	public abstract Point2 duplicateRight();
}
