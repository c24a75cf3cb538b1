package unnamed;

public enum SphereRadiusProperty {
	RADIUS, AREA
}
