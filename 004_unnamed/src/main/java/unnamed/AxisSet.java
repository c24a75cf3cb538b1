package unnamed;

import geometry.FloatPoint3;
import geometry.Point23;

public class AxisSet {
	public FloatPoint3 originPoint;
	public Point23 axisU;
	public FloatPoint3 offsetPoint;
	public Point23 axisV;

	public AxisSet(AxisSet axisSet) {
		set(axisSet);
	}

	public AxisSet() {
	}

	/**
	 * Clears the references without touching the objects, which another set may still hold.
	 */
	public void clear() {
		originPoint = null;
		axisU = null;
		offsetPoint = null;
		axisV = null;
	}

	/**
	 * Copies the four references only, so both sets share the same point and axis objects
	 * afterwards.
	 */
	public void set(AxisSet axisSet) {
		originPoint = axisSet.originPoint;
		axisU = axisSet.axisU;
		offsetPoint = axisSet.offsetPoint;
		axisV = axisSet.axisV;
	}

	public void setAxisU(Point23 point23) {
		this.axisU = point23;
	}

	public void setAxisV(Point23 point23) {
		this.axisV = point23;
	}

	public void setOffsetPoint(FloatPoint3 floatPoint3) {
		this.offsetPoint = floatPoint3;
	}

	public void setOriginPoint(FloatPoint3 floatPoint3) {
		this.originPoint = floatPoint3;
	}
}
