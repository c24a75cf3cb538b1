package unnamed;

/**
 * A mutable int that starts at 0. Nothing here is synchronized, so any sharing across threads
 * needs locking outside.
 */
public class IntHolder {
	private int value;

	public int get() {
		return value;
	}

	public void set(int n) {
		this.value = n;
	}
}
