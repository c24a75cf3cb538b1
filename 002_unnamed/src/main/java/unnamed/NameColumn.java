package unnamed;

// the name column of an ItemTableModel3: a key of its own that the model recognises by matches(key)
class NameColumn implements PropertyKey {
	private final ItemTableModel3 model;
	private final String key;

	NameColumn(ItemTableModel3 model, String key) {
		this.model = model;
		this.key = key;
	}

	@Override
	public String name() {
		// The key serves as both the name and the string form.
		return key;
	}

	@Override
	public String toString() {
		return key;
	}
}
