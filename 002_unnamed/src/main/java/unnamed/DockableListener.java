package unnamed;

/**
 * Every method defaults to doing nothing, so an implementation overrides only the ones it needs.
 */
public interface DockableListener {

	default void onNodeSelected(DockEvent event) {
	}

	default void onNodeRefresh(DockEvent event) {
	}

	default void refreshTitle(DockEvent event) {
	}

	default void handleEvent(DockEvent event) {
	}
}
