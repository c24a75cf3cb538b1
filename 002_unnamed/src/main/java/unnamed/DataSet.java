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
		if (value instanceof Number index)
			return index.intValue();
		return value instanceof IndexedList<?> list ? list.getIndex() : -1;
	}
}
