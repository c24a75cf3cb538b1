package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CheckItem {
    CheckItem ALL = new Custom("*");
    CheckItem LIST = new Custom("[]");

    default String getKey() {
        return toString();
    }

    default boolean matches(String key) {
        return getKey().equals(key);
    }

    default <T> T get(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    default <T> T asType(Class<T> type) {
        return get(type);
    }

    default <T> T unwrap(Class<T> type) {
        return get(type);
    }

    default <T> T getAs(Class<T> type) {
        return get(type);
    }

    default <T> T getKind(Class<T> type) {
        return get(type);
    }

    default String name() {
        return getKey();
    }

    static void registerCustom(Object owner, String key, Object value) {
        Custom.REGISTRY.computeIfAbsent(key, Custom::new);
    }

    static CheckItem forKey(String key, Object owner) {
        return Custom.REGISTRY.get(key);
    }

    static void assign(Change entry, String key, Object value) {
        registerCustom(entry, key, value);
        entry.setAttribute(forKey(key, entry), value, false);
    }

    record Custom(String key) implements CheckItem {
        static final Map<String, CheckItem> REGISTRY = new ConcurrentHashMap<>();

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
