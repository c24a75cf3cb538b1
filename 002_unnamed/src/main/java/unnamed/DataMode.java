package unnamed;

public enum DataMode {
	FULL_LIST
}
