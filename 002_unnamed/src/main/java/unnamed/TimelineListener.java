package unnamed;

/**
 * Every method has an empty default, so a listener overrides only what it needs.
 */
public interface TimelineListener {

	default void timeChanged(long start, long playhead) {
	}

	default void stateChanged(StateEvent oldState, StateEvent newState) {
	}

	default void itemChanged(Folder item) {
	}

	default void onTick(long now, long playhead) {
	}

	default void onStateChanged(PlaybackState state, StateChange change) {
	}

	default void onCurrentChanged(Event5 current) {
	}

	/**
	 * Both range callbacks return false unless overridden.
	 */
	default boolean rangeChanged(long start, long end) {
		return false;
	}

	default boolean rangeCleared() {
		return false;
	}

	default void linkTimeline(TimelineListener other) {
	}
}
