package unnamed;

public enum AreaUnit {
	METRE2, PIVOT;
}
