package unnamed;

// the graphics options in force: whether the optional effects are on, as last applied
public class GameOptions {
	/**
	 * A plain static field with no locking; false until something assigns it.
	 */
	public static boolean defaultEnabled;
}
