package unnamed;

public enum AreaUnits {
	METRE2,
	PIVOT
}
