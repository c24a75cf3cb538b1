package unnamed;

// The properties of a calibrated feature: its altitudes, image and the two motor/pixel pairs.
public enum PropertyKey2 implements PropertyKey3 {
	/**
	 * getName gives each constant's name, since it is the enum's toString.
	 */
	DEFAULT_ALTITUDE, MINIMAL_ALTITUDE, MAXIMAL_ALTITUDE, CURRENT_ALTITUDE, IMAGE_PATH, MOTOR_COORD_ONE, PIXEL_COORD_ONE,
	MOTOR_COORD_TWO, PIXEL_COORD_TWO, RECALC, RESTORE, APPLY
}
