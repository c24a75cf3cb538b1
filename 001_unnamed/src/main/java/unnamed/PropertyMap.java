package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyMap extends LinkedHashMap<Object, Object> {
	private static final PropertyMap EMPTY = new PropertyMap();

	public PropertyMap() {
	}

	public PropertyMap(Map<?, ?> other) {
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
		return keySet().toArray()[index];
	}

	public Object[] keys() {
		return keySet().toArray();
	}

	public String getText(Object key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public String getString(Object key, String def) {
		Object v = get(key);
		return v == null ? def : v.toString();
	}

	public int getInt(Object key, int def) {
		Object v = get(key);
		if (v instanceof Number n)
			return n.intValue();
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
		return v == null ? def : Boolean.parseBoolean(v.toString().trim());
	}

	public <T> List<T> getAll(Object key, Class<T> type) {
		List<T> result = new ArrayList<>();
		Object v = get(key);
		if (v instanceof Collection<?> c) {
			for (Object o : c)
				if (type.isInstance(o))
					result.add(type.cast(o));
		} else if (type.isInstance(v)) {
			result.add(type.cast(v));
		}
		return result;
	}
}
