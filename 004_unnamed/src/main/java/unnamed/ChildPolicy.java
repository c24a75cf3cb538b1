package unnamed;

public class ChildPolicy {
	/**
	 * Not final and not assigned here, so it stays null until set.
	 */
	public static ChildPolicy PULL_UP_ONLY_CHILD;

	public String name() {
		return null;
	}
}
