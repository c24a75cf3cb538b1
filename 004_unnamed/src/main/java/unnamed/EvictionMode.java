package unnamed;

public class EvictionMode {
	public static EvictionMode REMOVE_FIRST;
}
