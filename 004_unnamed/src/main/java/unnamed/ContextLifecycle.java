package unnamed;

// How far a program context has come: created, initialised, shown, disposed.
public class ContextLifecycle {
	/**
	 * volatile, so a state set on one thread is seen by readers on others
	 */
	private volatile ComponentState state = ComponentState.CREATED;
	private volatile boolean busy;

	// whether the context is in the middle of a job that other actions must wait for
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void set(ComponentState state) {
		this.state = state;
	}

	// True once the context has reached the given state and, unless that state is DISPOSED, is not yet disposed.
	public boolean is(ComponentState reached) {
		// read once, so both checks below judge the same state while another thread may change it
		ComponentState current = state;
		if (current == ComponentState.DISPOSED) {
			return reached == ComponentState.DISPOSED;
		}
		// relies on the declaration order of ComponentState, each later constant standing for a
		// later stage
		return current.compareTo(reached) >= 0;
	}

	public boolean has(ComponentState reached) {
		return is(reached);
	}

	public boolean is(LifecycleState reached) {
		// the name must match a ComponentState constant, or valueOf throws
		// IllegalArgumentException
		return is(ComponentState.valueOf(reached.name()));
	}
}
