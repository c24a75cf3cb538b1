package unnamed;

/**
 * A single constant, so values() always has length one.
 */
public enum LifecycleState {
	INITIALIZED
}
