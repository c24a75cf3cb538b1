package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

// A property map that also keeps a piece of metadata for each key.
public class PropertyBag extends PropertyMap {
    /**
     * Static, so every bag shares one table and one tracking array.
     */
    private static Guard2[] table;
    private static TrackingState[] tracking;

    /**
     * This is the bag itself under another name, so writes through values change the bag.
     */
    public final Map<Object, Object> values = this;
    private final Map<Object, Object> metadata = new HashMap<>();

    public PropertyBag() {
    }

    public PropertyBag(PropertyBag source) {
        if (source != null) {
            // This goes through putAll(PropertyBag), so the metadata is copied too.
            putAll(source);
        }
    }

    public static Guard2[] getTable() {
        return table;
    }

    public static TrackingState[] wantsTracking() {
        return tracking;
    }

    @Override
    public Object remove(Object key) {
        // A removed key leaves no metadata behind; clear drops all of it the same way.
        metadata.remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        super.clear();
        metadata.clear();
    }

    public Set<Map.Entry<Object, Object>> getEntries() {
        return entrySet();
    }

    public Object[] toArray() {
        return values().toArray();
    }

    public Object getKey(int index) {
        return keyAt(index);
    }

    public void putAll(PropertyBag other) {
        if (other != null) {
            super.putAll(other);
            metadata.putAll(other.metadata);
        }
    }

    // the settings' values, each under its key
    public void putAll(Settings3 settings) {
        if (settings != null) {
            for (Map.Entry<Object, Object> entry : settings.entrySet()) {
                // Only the values are taken, one put per entry; metadata is left unchanged.
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void putAllValuesFrom(PropertyBag other) {
        if (other != null) {
            // Unlike putAll, this copies values only: this bag keeps its metadata and takes none
            // from other.
            super.putAll(other);
        }
    }

    public Object getMetadata(Object key) {
        return metadata.get(key);
    }

    public void putMetadata(Object key, Object meta) {
        metadata.put(key, meta);
    }

    public void putWithMetadata(Object key, Object value, Object meta) {
        put(key, value);
        metadata.put(key, meta);
    }

    public String getStringOrEmpty(Object key) {
        return getString(key, "");
    }

    public <T> T getTyped(Object key, Class<T> type) {
        Object value = get(key);
        // A missing key and a value of another type both give null.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public <T> T getTypedOrDefault(Object key, Class<T> type, T defaultValue) {
        T value = getTyped(key, type);
        // A stored value of the wrong type also falls back to the default.
        return value == null ? defaultValue : value;
    }

    public <T> List<T> getList(Object key, Class<T> type) {
        return getAll(key, type);
    }

    public void load(String text) {
        if (text == null) {
            return;
        }
        Properties properties = new Properties();
        try {
            // Uses the Properties text format (key=value lines), so keys and values go in as
            // strings. A read failure leaves the bag unchanged, and the metadata is never touched.
            properties.load(new StringReader(text));
        } catch (IOException e) {
            return;
        }
        super.putAll(properties);
    }
}
