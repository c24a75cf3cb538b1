package unnamed;

public enum Context3D {
	VIEW3D,
	POV,
	TOP_VIEW
}
