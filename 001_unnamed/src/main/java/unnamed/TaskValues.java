package unnamed;

/**
 * The six values of an entry that the main frame's panel shows (Child.getValues, MainFrame4.createPanel).
 */
class TaskValues {

	/**
	 * Each value is wrapped, null included, so no field of TaskValues is itself null.
	 */
	static final class Value {
		final Object value;

		Value(Object value) {
			this.value = value;
		}
	}

	final Value first;
	final Value second;
	final Value third;
	final Value fourth;
	final Value fifth;
	final Value sixth;

	/**
	 * Arguments fill first to sixth in order.
	 */
	TaskValues(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
		this.first = new Value(first);
		this.second = new Value(second);
		this.third = new Value(third);
		this.fourth = new Value(fourth);
		this.fifth = new Value(fifth);
		this.sixth = new Value(sixth);
	}
}
