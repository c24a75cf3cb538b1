package geometry;

import org.jogamp.vecmath.Tuple3f;

public interface ClipItem {
	Tuple3f toTuple3f();

	/**
	 * getX and getY convert through toTuple3f again on every call.
	 */
	default float getX() {
		return toTuple3f().x;
	}

	default float getY() {
		return toTuple3f().y;
	}
}
