/*
 * Container of three untyped values: first set once at construction, second and third settable.
 * Construction has a side effect on shared panel state.
 */
package unnamed;

public class ValueHolder {
	private Object first = null;
	private Object second = null;
	private Object third = null;

	public ValueHolder(Object first) {
		// Inverts ToolParameterPanel's suspended flag whenever Settings3.getCurrent() is non-null,
		// so creating two holders in a row restores the original flag.
		boolean suspended = ToolParameterPanel.isSuspended();
		this.first = first;
		if (Settings3.getCurrent() != null) {
			ToolParameterPanel.setSuspended(!suspended);
		}
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public Object getThird() {
		return third;
	}

	public void setSecond(Object second) {
		this.second = second;
	}

	public void setThird(Object third) {
		this.third = third;
	}
}
