package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyedStore {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object keyAt(int index) {
        return new ArrayList<>(values.keySet()).get(index);
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }
}
