package unnamed;

/**
 * The constants have no bodies, so CheckItem asks nothing more of them.
 */
public enum SphereProperty implements CheckItem {
	RADIUS, AREA
}
