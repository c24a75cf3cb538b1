package unnamed;

public class Counter {
	/**
	 * Kept as a double so add can gather fractions; readers truncate toward zero: 2.7 reads 2,
	 * -2.7 reads -2.
	 */
	private double value;

	public Counter(int value) {
		this.value = value;
	}

	public Counter() {
	}

	public void add(double n) {
		value += n;
	}

	public void increment() {
		value++;
	}

	public void set(int n) {
		value = n;
	}

	public void setValue(int n) {
		value = n;
	}

	public int count() {
		return (int) value;
	}

	public int get() {
		return (int) value;
	}

	public int getValue() {
		return (int) value;
	}

	public int value() {
		return (int) value;
	}
}
