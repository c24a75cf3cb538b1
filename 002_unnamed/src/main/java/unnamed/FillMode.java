package unnamed;

public enum FillMode {
	FILLED,
	FILLED_AND_HEDGE
}
