package unnamed;

// the listeners a task uses when its caller hands it none
public final class ListenerDefaults {

	// logs each message; a progress value alone is logged at debug level
	public static final ProgressListener2 defaultListener = (progress, message) -> {
		if (message != null) {
			Log.logger.info(message);
		} else if (progress != null) {
			Log.logger.debug("{}%", progress);
		}
	};

	public static final ProgressListener2 DEFAULT = defaultListener;

	private ListenerDefaults() {
	}
}
