package unnamed;

public class ActivationDialog {
	/**
	 * Keeps no state; the dialog lives only for the call.
	 */
	public static void show(Object value, Settings2 settings2) {
	}
}
