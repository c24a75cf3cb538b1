package unnamed;

public class CancelFlag {
	/**
	 * The public field and set(boolean) write the same state.
	 */
	public boolean set;

	public CancelFlag(boolean flag) {
		this.set = flag;
	}

	public boolean isSet() {
		return set;
	}

	public void set(boolean flag) {
		this.set = flag;
	}
}
