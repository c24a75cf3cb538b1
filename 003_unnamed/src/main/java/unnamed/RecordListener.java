package unnamed;

// receives the changes of a record; each callback does nothing unless it is overridden
public interface RecordListener {

	/**
	 * Every callback takes the same event type, so only the method called tells which change
	 * happened.
	 */
	default void onSelected(RecordEvent event) {
	}

	default void onHidden(RecordEvent event) {
	}

	default void onRemoved(RecordEvent event) {
	}

	default void onShown(RecordEvent event) {
	}

	default void onActivated(RecordEvent event) {
	}

	default void onDeactivated(RecordEvent event) {
	}

	default void onFocused(RecordEvent event) {
	}

	default void onNodeActivated(RecordEvent event) {
	}

	default void onNodeRemoved(RecordEvent event) {
	}

	default void onNodeUpdated(RecordEvent event) {
	}

	default void onStart(RecordEvent event) {
	}

	default void onStop(RecordEvent event) {
	}

	default void onPause(RecordEvent event) {
	}

	default void onResume(RecordEvent event) {
	}

	default void onStarted(RecordEvent event) {
	}

	default void onPaused(RecordEvent event) {
	}

	default void onResumed(RecordEvent event) {
	}

	default void onTaskDone(RecordEvent event) {
	}

	default void onTaskCancelled(RecordEvent event) {
	}

	default void onReset(RecordEvent event) {
	}

	default void onTaskFailed(RecordEvent event) {
	}
}
