package geom;

public interface Model extends Tuple3 {

	default double x() {
		return getXAsDouble();
	}

	default double y() {
		return getYAsDouble();
	}

	default double z() {
		return getZAsDouble();
	}

	/**
	 * Points and vectors are built from the double getters, so float tuples widen.
	 */
	default Point32 toPoint() {
		return new Point32(getXAsDouble(), getYAsDouble(), getZAsDouble());
	}

	default Vector3 toVector() {
		return new Vector3(getXAsDouble(), getYAsDouble(), getZAsDouble());
	}
}
