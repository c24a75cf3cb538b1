package unnamed;

import geometry.ClipItem;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

// a position the user picked by hand on the image, in pixels
public class PixelPoint implements ClipItem {
	private final Point3f position;

	public PixelPoint(float x, float y) {
		this.position = new Point3f(x, y, 0f);
	}

	@Override
	public Tuple3f toTuple3f() {
		return position;
	}
}
