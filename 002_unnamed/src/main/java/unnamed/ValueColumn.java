package unnamed;

// the value column of an ItemTableModel3: a key of its own that the model recognises by matches(key)
class ValueColumn implements PropertyKey {
	private final ItemTableModel3 model;
	private final String key;

	ValueColumn(ItemTableModel3 model, String key) {
		this.model = model;
		this.key = key;
	}

	@Override
	public String name() {
		// The key serves as both name() and display text, so the two always agree.
		return key;
	}

	@Override
	public String toString() {
		return key;
	}
}
