package unnamed;

import java.util.Map;

public class CalendarListener {
	private final Map<String, Object> attributes;

	/**
	 * The map is held as given, not copied. All three lookups answer null for a missing key.
	 */
	public CalendarListener(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public Object get(String key) {
		return attributes.get(key);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public Object getValue(String key) {
		return attributes.get(key);
	}
}
