package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CheckItem {
    /**
     * Not put into REGISTRY, so forKey("*") or forKey("[]") finds nothing unless registered.
     */
    CheckItem ALL = new Custom("*");
    CheckItem LIST = new Custom("[]");

    default String getKey() {
        return toString();
    }

    default boolean matches(String key) {
        // Exact, case-sensitive; a null key gives false.
        return getKey().equals(key);
    }

    default <T> T get(Class<T> type) {
        // Null instead of an exception when the item is not of the type; the aliases below do the
        // same.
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

    // the kind of value the item holds; an item of no particular kind is NULL
    default ItemKind2 getKind() {
        return ItemKind2.NULL;
    }

    default String name() {
        return getKey();
    }

    default Messages describe() {
        return new Messages(getKey());
    }

    default ItemKind getValueType() {
        return ItemKind.NONE;
    }

    default EditMode getAccessLevel(CheckFactory factory) {
        // With no factory the item is ENABLED.
        return factory == null ? EditMode.ENABLED : factory.getState(this, factory.getValue(this));
    }

    default EditMode getAccessLevel(ItemRef<?, ?, ?> ref) {
        return getAccessLevel(ref != null && ref.get() instanceof CheckFactory owner ? owner : null);
    }

    default Object readValue(ItemRef<?, ?, ?> ref) {
        return ref != null && ref.get() instanceof CheckFactory owner ? owner.getValue(this) : null;
    }

    default boolean writeValue(CheckFactory target, Object source, boolean binary) {
        return target != null && target.setValue(this, source, false);
    }

    static void registerCustom(Object owner, String key, Object value) {
        // One Custom per key; a key already present keeps its first item.
        Custom.REGISTRY.computeIfAbsent(key, Custom::new);
    }

    static CheckItem forKey(String key, Object owner) {
        // Null for a key never registered.
        return Custom.REGISTRY.get(key);
    }

    static void assign(Change entry, String key, Object value) {
        // Registering first makes sure forKey finds an item for the key.
        registerCustom(entry, key, value);
        entry.setAttribute(forKey(key, entry), value, false);
    }

    record Custom(String key) implements CheckItem {
        /**
         * Shared by all owners and keyed by the string alone.
         */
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
