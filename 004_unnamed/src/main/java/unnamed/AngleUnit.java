package unnamed;

public enum AngleUnit {
	PIVOT, RADIAN
}
