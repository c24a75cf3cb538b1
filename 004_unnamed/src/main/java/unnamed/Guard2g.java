package unnamed;

public class Guard2g {
	public Object get(String text) {
		return null;
	}

	public void set(String text, Object value, boolean flag) {
	}
}
