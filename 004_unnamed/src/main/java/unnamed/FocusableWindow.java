package unnamed;

public class FocusableWindow {
	/**
	 * Starts as null; any caller may set it, and nothing here guards it.
	 */
	public Object focused;
}
