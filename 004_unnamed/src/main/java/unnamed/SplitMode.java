package unnamed;

public enum SplitMode {
	UNDEFINED, SIZE_LIMIT, FLAT
}
