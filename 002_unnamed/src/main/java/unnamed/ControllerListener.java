package unnamed;

/**
 * Only onReset has to be written; onUpdate falls back to it.
 */
public interface ControllerListener {
	void onReset(UpdateEvent event);

	// a listener that does not follow single updates shows the new state as a whole
	default void onUpdate(UpdateEvent event) {
		onReset(event);
	}
}
