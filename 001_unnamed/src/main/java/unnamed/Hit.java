package unnamed;

import geometry2.FloatPoint3;
import geometry.Vector3;
import app.image.TemplateMethod;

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

	@Override
	public Point2 duplicateRight() {
		Hit copy = new Hit(this);
		Coords.shiftRight(copy.toPointF());
		return copy;
	}
}
