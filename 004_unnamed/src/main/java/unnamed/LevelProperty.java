package unnamed;

public class LevelProperty implements CheckItem {
	/**
	 * Never assigned in this class, so it is null until set.
	 */
	public static LevelProperty LEVEL;
}
