package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

// the named attributes of a node or model, kept in the order they were set
public class AttributeMap {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public AttributeMap() {
	}

	/**
	 * A null source gives an empty map; the values themselves are shared with the source, not
	 * copied.
	 */
	public AttributeMap(AttributeMap other) {
		if (other != null) {
			values.putAll(other.values);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	// the attribute as text, null where it is not set
	public String getProperty(String key) {
		Object value = values.get(key);
		// A key put with a null value reads as not set.
		return value == null ? null : value.toString();
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}

	/**
	 * Visits keys in the order they were first set; putting an existing key again keeps its place.
	 */
	public void forEach(BiConsumer<String, Object> action) {
		values.forEach(action);
	}

	// takes over the other map's attributes (those of the same name are replaced)
	public void copyFrom(AttributeMap other) {
		if (other != null) {
			values.putAll(other.values);
		}
	}
}
