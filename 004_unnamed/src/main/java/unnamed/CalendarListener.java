package unnamed;

public class CalendarListener {
	public static Object get(String text) {
		return null;
	}

	public Object getAttribute(String text) {
		return null;
	}

	public Object getValue(String text) {
		return null;
	}
}
