package unnamed;

public class BaseObject {
	// the plane the object is drawn on
	protected Plane basePlane;
}
