package unnamed;

public class IntHolder {
	public Object get() {
		return null;
	}

	public void set(int n) {
	}
}
