package unnamed;

// the store a property editor reads and writes, handed to the coordinates it makes (CoordinateFactory.create)
public final class StoreContext {
	private final Binder store;

	private StoreContext(Binder store) {
		this.store = store;
	}

	/**
	 * The only way to make one. The store is kept as given.
	 */
	public static StoreContext of(Binder store) {
		return new StoreContext(store);
	}

	public Binder getStore() {
		return store;
	}
}
