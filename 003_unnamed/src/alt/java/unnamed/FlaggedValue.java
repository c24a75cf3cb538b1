/*
 * Mutable holder pairing a value, null by default, with a boolean flag that starts false; both are
 * set and read freely.
 */
package unnamed;

public class FlaggedValue {

	private boolean flag = false;
	private Object value;

	public FlaggedValue() {
		value = null;
	}

	public FlaggedValue(Object value) {
		this.value = value;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
