package unnamed;

// units of angles; a Quantity converts between them by name (see Quantity.factor)
public enum AngleUnits implements UnitOption {
	/**
	 * Declaration order fixes ordinal() and the order of values().
	 */
	RADIAN, DEGREE, PIVOT;

	// angles are shown and typed in degrees
	public static AngleUnits getDefault() {
		return DEGREE;
	}
}
