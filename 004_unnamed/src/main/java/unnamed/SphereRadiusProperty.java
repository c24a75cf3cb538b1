package unnamed;

public enum SphereRadiusProperty implements PropertyKey3 {
	RADIUS, AREA
}
