package unnamed;

public interface ManipulatorListener {
	/**
	 * The event carries both the controller that sent it and its type.
	 */
	void onEvent(ManipulatorEvent event);
}
