package unnamed;

/**
 * The keys of a cylinder's properties, for wherever a PropertyKey3 is taken.
 */
public enum CylinderProperty implements PropertyKey3 {
	AREAUV, DIAMETER, HEIGHT, RADIUS;
}
