package unnamed;

/**
 * A mutable boolean; get/set and getValue/setValue read and write one field.
 */
public class BoolHolder {
	private boolean value;

	public BoolHolder() {
	}

	public BoolHolder(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
