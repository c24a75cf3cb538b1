package unnamed;

// a boolean that several threads and lambdas share: one sets it, the others see it
public class BooleanRef {

	/**
	 * Volatile, so each set is visible to later gets on any thread. No atomic compare-and-set is
	 * offered.
	 */
	private volatile boolean value;

	public BooleanRef(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
