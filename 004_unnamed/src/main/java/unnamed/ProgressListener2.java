package unnamed;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface ProgressListener2 extends BiConsumer<Float, String> {
	default void info(String message) {
		accept(null, message);
	}

	default void warn(String message) {
		accept(null, message);
	}

	default void error(String message) {
		accept(null, message);
	}

	default void fail(String message) {
		accept(null, message);
	}

	// a message under a tag (its source): both are handed on as one status text
	default void log(String tag, String message) {
		accept(null, tag == null ? message : message == null ? tag : tag + " " + message);
	}

	default void report(String message) {
		accept(null, message);
	}

	default void reportError(String message) {
		accept(null, message);
	}

	// a step under its name, with the message that tells of it: handed on as one status text
	default void reportStep(String step, Messages message) {
		log(step, message == null ? null : message.getText());
	}

	default void reportMessage(Messages message) {
		accept(null, message == null ? null : message.getText());
	}

	default void reportWarning(String message) {
		accept(null, message);
	}

	default void setMessage(String message) {
		accept(null, message);
	}

	default void setStatus(String message) {
		accept(null, message);
	}

	default void setTitle(String title) {
		accept(null, title);
	}

	default void setCategory(String category) {
		accept(null, category);
	}

	default void setError(String message) {
		accept(null, message);
	}

	default void setProgress(float percent) {
		accept(percent, null);
	}

	default void reportProgress(Float percent) {
		accept(percent, null);
	}

	default void done() {
		accept(100f, null);
	}

	// a tracker made inactive has finished its work
	default void setActive(boolean active) {
		if (!active) {
			done();
		}
	}
}
