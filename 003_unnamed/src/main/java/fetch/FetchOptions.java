package fetch;

public class FetchOptions {

	/**
	 * There is one shared instance. The class holds no state, so every instance behaves alike.
	 */
	public static final FetchOptions DEFAULT = new FetchOptions();
}
