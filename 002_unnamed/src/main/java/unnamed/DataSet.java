package unnamed;

// a value a shape and its editor tab hand each other: what kind of value it is, and the value
public class DataSet {
	final DataMode mode;
	final Object value;

	public DataSet(DataMode mode, Object value) {
		this.mode = mode;
		this.value = value;
	}

	public DataMode getMode() {
		return mode;
	}

	// the index the value selects: the index itself, or the selected index of an indexed list
	public int getIndex() {
		// A Number gives its int value, with any fraction cut off; an IndexedList gives its
		// selection; anything else gives -1.
		if (value instanceof Number index)
			return index.intValue();
		return value instanceof IndexedList<?> list ? list.getIndex() : -1;
	}

	// the attributes among the value's entries, in their order (GUESS: a table's columns are the attributes its list holds)
	public java.util.List<Attribute> getAttributes() {
		// A value that is not a list gives an empty list; entries that are not Attributes are
		// skipped, and the result is unmodifiable.
		if (!(value instanceof java.util.List<?> list))
			return java.util.List.of();
		return list.stream().filter(Attribute.class::isInstance).map(Attribute.class::cast).toList();
	}
}
