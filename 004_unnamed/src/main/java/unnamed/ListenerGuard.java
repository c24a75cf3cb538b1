package unnamed;

public class ListenerGuard {
	/**
	 * Has no effect and returns nothing.
	 */
	public static void getMode() {
	}
}
