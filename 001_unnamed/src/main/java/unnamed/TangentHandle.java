package unnamed;

import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Geometry2;

import java.util.ArrayList;

/* A tangent of a sphere along a line group (TangentTask): a cylinder of the sphere's radius through the
   tangent point, along the line's direction, over the half chord on either side */
public class TangentHandle extends DesignObject {

	private float offset;
	private float length;
	private float radius;
	private FloatPoint3 position;
	private DoubleVector3 direction;
	private long bindingKey;

	public TangentHandle(AppContext3 app, BundleBase parent) {
		super(app, parent);
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset, boolean notify) {
		this.offset = offset;
		changed(notify);
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length, boolean notify) {
		this.length = length;
		changed(notify);
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius, boolean notify) {
		this.radius = radius;
		changed(notify);
	}

	public FloatPoint3 getPosition() {
		return position;
	}

	public void setPosition(Geometry2 point, boolean notify) {
		// A null point clears the position, and finish then adds no axis points.
		this.position = point == null ? null : point.toFloatPoint3();
		changed(notify);
	}

	public DoubleVector3 getDirection() {
		return direction;
	}

	/* The direction is copied: TangentTask turns its vector round for the second handle */
	public void setDirection(DoubleVector3 direction) {
		this.direction = direction == null ? null : new DoubleVector3(direction);
		updateGeometry();
	}

	/* The key of the shape the handle is bound to (the sphere it was made from) */
	public long getBindingKey() {
		return bindingKey;
	}

	/* Places the handle in the application, bound to the shape with that key */
	public void apply(AppContext3 app, long bindingKey) {
		// The key is stored before notifyModified, so listeners already see the bound shape.
		initialize(app, getBundle());
		this.bindingKey = bindingKey;
		notifyModified();
	}

	/* Ends the construction: the axis end points (position -/+ length along the direction) and the bounds */
	public void finish() {
		points = new ArrayList<FloatPoint3>();
		if (position != null && direction != null) {
			// Example: direction (0,3,4) has norm 5; with length 2 the ends are the position -/+
			// (0, 1.2, 1.6).
			double norm = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
			if (norm > 0) {
				float dx = (float) (direction.x / norm * length);
				float dy = (float) (direction.y / norm * length);
				float dz = (float) (direction.z / norm * length);
				points.add(new FloatPoint3(position.x - dx, position.y - dy, position.z - dz));
				points.add(new FloatPoint3(position.x + dx, position.y + dy, position.z + dz));
			} else {
				points.add(new FloatPoint3(position));
			}
		}
		// The bounds use the radius only, whatever the axis length.
		boundingRadius = radius;
		boundsChanged = true;
		commit();
	}

	/**
	 * Every setter refreshes the geometry; listeners are told only when notify is true.
	 */
	private void changed(boolean notify) {
		updateGeometry();
		if (notify) {
			notifyModified();
		}
	}
}
