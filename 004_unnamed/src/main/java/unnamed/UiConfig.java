package unnamed;

// user interface settings the windows read
public class UiConfig {

	// the toolbar icon size; 0 = not set, the toolbar then takes its own size (nothing sets it yet: GUESS)
	public static int iconSize = 0;

	/**
	 * The field is read on each call, so a later assignment takes effect at once.
	 */
	public static int getIconSize() {
		return iconSize;
	}
}
