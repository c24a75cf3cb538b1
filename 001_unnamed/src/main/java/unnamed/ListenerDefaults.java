package unnamed;

// the listeners a task uses when its caller hands it none
public final class ListenerDefaults {

	// logs each message; a progress value alone is logged at debug level
	public static final ProgressListener2 defaultListener = (progress, message) -> {
		// A message wins over a progress value. When both are null, nothing is logged.
		if (message != null) {
			Log.logger.info(message);
		} else if (progress != null) {
			Log.logger.debug("{}%", progress);
		}
	};

	/**
	 * DEFAULT and defaultHandler are the same object as defaultListener.
	 */
	public static final ProgressListener2 DEFAULT = defaultListener;

	// for a caller that wants no reports
	public static final ProgressListener2 NONE = (progress, message) -> {
	};

	// what a writer reports its failures to when its caller hands it nothing
	public static final ProgressListener2 defaultHandler = defaultListener;

	// the part of a rule entry that names the kinds of its keys (Engine.resolve)
	public static final String TYPES = "types";

	private ListenerDefaults() {
	}
}
