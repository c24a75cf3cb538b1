package unnamed;

public enum CylinderProperty {
	AREAUV, DIAMETER, HEIGHT, RADIUS;
}
