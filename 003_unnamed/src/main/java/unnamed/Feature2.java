package unnamed;

import geom.Point32;

// a scan point projected into a plane: its in-plane coordinates (u, v) stand as x and y
public class Feature2 extends PointFeature {

	public Feature2(double u, double v) {
		// z is always 0 for a projected point.
		super(new Point32(u, v, 0.0));
	}
}
