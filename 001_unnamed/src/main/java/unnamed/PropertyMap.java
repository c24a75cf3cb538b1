package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertyMap extends LinkedHashMap<Object, Object> {
	/**
	 * probe() gives every caller this same instance, and it is mutable, so anything put into it is
	 * shared by all of them.
	 */
	private static final PropertyMap EMPTY = new PropertyMap();

	public PropertyMap() {
	}

	public PropertyMap(Map<?, ?> other) {
		// A null map gives an empty one; the second values kept by putPair are not copied.
		if (other != null)
			putAll(other);
	}

	public static PropertyMap probe() {
		return EMPTY;
	}

	public static void log(String message) {
		Log.logger.debug(message);
	}

	public Object a(Object key, Object value) {
		return put(key, value);
	}

	public Object b(Object key) {
		return get(key);
	}

	public boolean hasKey(Object key) {
		return containsKey(key);
	}

	public boolean contains(Object key) {
		return containsKey(key);
	}

	public Object getValue(Object key) {
		return get(key);
	}

	public Object getProperty(Object key) {
		return get(key);
	}

	public void putValue(Object key, Object value) {
		put(key, value);
	}

	public void setValue(Object key, Object value) {
		put(key, value);
	}

	public void setProperty(Object key, Object value) {
		put(key, value);
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return entrySet();
	}

	public Object keyAt(int index) {
		// Copies all keys on each call. An index out of range throws
		// ArrayIndexOutOfBoundsException.
		return keySet().toArray()[index];
	}

	public Object[] keys() {
		return keySet().toArray();
	}

	/**
	 * Returns the values, not the keys.
	 */
	public Object[] toArray() {
		return values().toArray();
	}

	public String getText(Object key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public String getString(Object key, String def) {
		Object v = get(key);
		return v == null ? def : v.toString();
	}

	// the icon path kept under the key (ToolPanel's icons), the fallback where none is
	public String load(Object key, String fallback) {
		return getString(key, fallback);
	}

	// GUESS: a camera key frame's settings name its kind and size under these keys (as Account.getFov reads "fov")
	public String getType() {
		// "" when there is no "type" entry, not null.
		return getString("type", "");
	}

	public String getSize() {
		return getString("size", "");
	}

	public int getInt(Object key, int def) {
		Object v = get(key);
		if (v instanceof Number n)
			return n.intValue();
		// Numbers are truncated (2.9 gives 2). Text is parsed after trimming, so "2.9" or "abc"
		// throws NumberFormatException.
		return v == null ? def : Integer.parseInt(v.toString().trim());
	}

	public float getFloat(Object key, float def) {
		Object v = get(key);
		if (v instanceof Number n)
			return n.floatValue();
		return v == null ? def : Float.parseFloat(v.toString().trim());
	}

	public double getDouble(Object key, double def) {
		Object v = get(key);
		if (v instanceof Number n)
			return n.doubleValue();
		return v == null ? def : Double.parseDouble(v.toString().trim());
	}

	public boolean getBoolean(Object key, boolean def) {
		Object v = get(key);
		if (v instanceof Boolean b)
			return b;
		// Any text other than "true", in any case, gives false rather than def.
		return v == null ? def : Boolean.parseBoolean(v.toString().trim());
	}

	public <T> List<T> getAll(Object key, Class<T> type) {
		List<T> result = new ArrayList<>();
		Object v = get(key);
		// Elements of other types are dropped without notice; a missing key gives an empty list.
		if (v instanceof Collection<?> c) {
			for (Object o : c)
				if (type.isInstance(o))
					result.add(type.cast(o));
		} else if (type.isInstance(v)) {
			result.add(type.cast(v));
		}
		return result;
	}

	public void putEntries(Map<?, ?> entries) {
		if (entries != null)
			putAll(entries);
	}

	// a measured value under the label it is shown with
	public void putLabeled(LabelInfo label, Object value) {
		// The key is the LabelInfo itself, so a lookup needs that object or an equal one.
		put(label, value);
	}

	public void setEntry(String key, String value) {
		put(key, value);
	}

	// a key with two values: get(key) gives the first, getSecond(key) the second
	private final Map<Object, Object> seconds = new java.util.HashMap<>();

	public void putPair(Object key, Object first, Object second) {
		put(key, first);
		seconds.put(key, second);
	}

	public Object getSecond(Object key) {
		return seconds.get(key);
	}

	public void parse(String text) {
		if (text == null)
			return;
		Properties parsed = new Properties();
		try {
			// Properties syntax. Keys already present are overwritten, others are kept, and values
			// stay strings.
			parsed.load(new StringReader(text));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		for (String name : parsed.stringPropertyNames())
			put(name, parsed.getProperty(name));
	}

	public <T> T get(String key, Class<T> type) {
		return getTyped(key, type, null);
	}

	@SuppressWarnings("unchecked")
	public <T> T getTyped(String key, Class<T> type, T def) {
		Object v = get(key);
		if (v == null)
			return def;
		// Turns primitive classes into their boxes: int.class becomes Integer.class, so get("n",
		// int.class) works.
		Class<?> boxed = MethodType.methodType(type).wrap().returnType();
		if (boxed.isInstance(v))
			return (T) v;
		String text = v.toString().trim();
		// A Number is narrowed and text is parsed; "abc" as Double or "2.5" as Integer throws
		// NumberFormatException.
		if (boxed == Double.class)
			return (T) (v instanceof Number n ? Double.valueOf(n.doubleValue()) : Double.valueOf(text));
		if (boxed == Float.class)
			return (T) (v instanceof Number n ? Float.valueOf(n.floatValue()) : Float.valueOf(text));
		if (boxed == Long.class)
			return (T) (v instanceof Number n ? Long.valueOf(n.longValue()) : Long.valueOf(text));
		if (boxed == Integer.class)
			return (T) (v instanceof Number n ? Integer.valueOf(n.intValue()) : Integer.valueOf(text));
		// Text other than "true", in any case, gives false, so "yes" is false.
		if (boxed == Boolean.class)
			return (T) Boolean.valueOf(text);
		if (boxed == String.class)
			return (T) text;
		// A type that is not listed and does not match the value gives def.
		return def;
	}
}
