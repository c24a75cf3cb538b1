package unnamed;

// whether the schedule chart draws its hidden rows too
public final class ResizeHandler {
	/**
	 * volatile, so a value written on one thread is seen by readers on any other.
	 */
	private static volatile boolean showAll;

	private ResizeHandler() {
	}

	public static boolean isShowAll() {
		return showAll;
	}
}
