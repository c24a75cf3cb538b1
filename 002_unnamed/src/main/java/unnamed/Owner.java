package unnamed;

public interface Owner {

	// where an owner's checks send their findings, each with its level's code (ValidationReport2)
	CodeReporter reporter = (code, message) -> {
		// GUESS: a code is its Level2's place (INFO, WARN, ERROR), as Level2.getCode is asked to give
		Level2 level = code >= 0 && code < Level2.values().length ? Level2.values()[code] : Level2.INFO;
		switch (level) {
			case ERROR -> Log.logger.error(message);
			case WARN -> Log.logger.warn(message);
			default -> Log.logger.info(message);
		}
	};

	String name();

	String getName();

	String getPath();

	float alphaAt(float progress);

	interface CodeReporter {
		void report(int code, String message);
	}
}
