package unnamed;

import geom.Point32;
import geom.Vector3;

public class BaseObject {
	// the plane the object is drawn on
	protected Plane basePlane;
	// the plane at the object's other end
	protected Plane plane;

	// the object's planes by number: 1 is the plane it is drawn on, 2 the plane at its other end
	public Plane getPlane(int index) {
		return index == 1 ? basePlane : index == 2 ? plane : null;
	}

	public Plane getReferencePlane() {
		return basePlane;
	}

	public Point32 getPosition() {
		return basePlane == null ? null : basePlane.getOrigin();
	}

	public Vector3 getAxisX() {
		return basePlane == null ? null : basePlane.getAxisXd();
	}

	public Vector3 getAxisY() {
		return basePlane == null ? null : basePlane.getAxisYd();
	}

	public Vector3 getAxisZ() {
		return basePlane == null ? null : basePlane.getAxisZd();
	}
}
