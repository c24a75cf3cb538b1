package unnamed;

public enum EvictionMode {
	REMOVE_FIRST, REMOVE_ADAPTIVE
}
