package unnamed;

// units of angles, as 001's AngleUnits: angles are shown and typed in degrees
public enum AngleUnit implements UnitOption {
	PIVOT, RADIAN, DEGREE;
	public static AngleUnit defaultUnit() {
		return DEGREE;
	}

	/**
	 * Always the default unit, so anything asking for the preferred unit shows degrees as well.
	 */
	public static AngleUnit preferred() {
		return defaultUnit();
	}
}
