package unnamed;

public enum ProjectionMode {
	/**
	 * DEFAULT is a value of its own, apart from PERSPECTIVE and ORTHOGRAPHIC.
	 */
	DEFAULT, PERSPECTIVE, ORTHOGRAPHIC
}
