package unnamed;

public enum Target2 {
	X_AXIS, Y_AXIS, Z_AXIS
}
