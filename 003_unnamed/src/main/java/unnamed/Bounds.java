package unnamed;

import org.jogamp.vecmath.Tuple3f;

public class Bounds extends Transform {

	public void include(Tuple3f p) {
		addPoint(p.x, p.y, p.z);
	}

	public void include(Bounds other) {
		if (isValid(other)) {
			include(other.getMin());
			include(other.getMax());
		}
	}

	public double getDiagonal() {
		return 2.0 * getRadius();
	}

	public double getDepthExtent() {
		return getSizeZ();
	}
}
