package settings;

/**
 * A different type from the geometry.Direction interface of the same simple name, so imports must
 * pick the right one.
 */
public enum Direction {
	NONE
}
