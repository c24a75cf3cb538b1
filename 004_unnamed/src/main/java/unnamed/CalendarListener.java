package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalendarListener {
	private static final Map<String, Object> shared = new ConcurrentHashMap<>();
	private final Map<String, Object> attributes;

	public CalendarListener(Map<String, Object> attributes) {
		this.attributes = attributes;
		shared.putAll(attributes);
	}

	public static Object get(String key) {
		return shared.get(key);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public Object getValue(String key) {
		return attributes.get(key);
	}
}
