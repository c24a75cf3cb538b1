package unnamed;

public enum AngleUnit {
	PIVOT, RADIAN;
	public static Object defaultUnit() {
		return null;
	}

	public static Object preferred() {
		return null;
	}
}
