package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertyBag {
    private static Guard2[] table;
    private static TrackingState[] tracking;

    public final LinkedHashMap<Object, Object> values = new LinkedHashMap<>();
    private final Map<Object, Object> metadata = new HashMap<>();

    public PropertyBag() {
    }

    public PropertyBag(PropertyBag source) {
        if (source != null) {
            putAll(source);
        }
    }

    public static Guard2[] getTable() {
        return table;
    }

    public static TrackingState[] wantsTracking() {
        return tracking;
    }

    public Object put(Object key, Object value) {
        return values.put(key, value);
    }

    public Object get(Object key) {
        return values.get(key);
    }

    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public Object remove(Object key) {
        metadata.remove(key);
        return values.remove(key);
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
        metadata.clear();
    }

    public Set<Map.Entry<Object, Object>> getEntries() {
        return values.entrySet();
    }

    public Object[] keys() {
        return values.keySet().toArray();
    }

    public Object[] toArray() {
        return values.values().toArray();
    }

    public Object keyAt(int index) {
        int i = 0;
        for (Object key : values.keySet()) {
            if (i++ == index) {
                return key;
            }
        }
        return null;
    }

    public Object getKey(int index) {
        return keyAt(index);
    }

    public void putAll(PropertyBag other) {
        if (other != null) {
            values.putAll(other.values);
            metadata.putAll(other.metadata);
        }
    }

    public void putAllValuesFrom(PropertyBag other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public Object getMetadata(Object key) {
        return metadata.get(key);
    }

    public void putMetadata(Object key, Object meta) {
        metadata.put(key, meta);
    }

    public void putWithMetadata(Object key, Object value, Object meta) {
        values.put(key, value);
        metadata.put(key, meta);
    }

    public String getString(Object key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public String getStringOrEmpty(Object key) {
        return getString(key, "");
    }

    public int getInt(Object key, int defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number n) {
            return n.intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(Object key, float defaultValue) {
        return (float) getDouble(key, defaultValue);
    }

    public double getDouble(Object key, double defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number n) {
            return n.doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(Object key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean b) {
            return b;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
    }

    public <T> T getTyped(Object key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public <T> T getTypedOrDefault(Object key, Class<T> type, T defaultValue) {
        T value = getTyped(key, type);
        return value == null ? defaultValue : value;
    }

    public <T> List<T> getList(Object key, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (values.get(key) instanceof Iterable<?> items) {
            for (Object item : items) {
                if (type.isInstance(item)) {
                    list.add(type.cast(item));
                }
            }
        }
        return list;
    }

    public void load(String text) {
        if (text == null) {
            return;
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            return;
        }
        values.putAll(properties);
    }
}
