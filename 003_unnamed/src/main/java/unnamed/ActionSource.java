package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Observer;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Stream;

// a holder of values under property keys that actions and settings read and write
public interface ActionSource {

    // the key under which a source tells its observers that it was selected
    PropertyKey SELECTED_KEY = () -> "SELECTED";

    // a key whose value the source reads and writes through the given accessors
    static <T extends ActionSource, V> PropertyKey create(Position2 kind, String key, Function<T, V> getter,
            BiPredicate<T, V> setter, Function<T, ItemState> state) {
        return new Field<>(kind, key, getter, setter, state);
    }

    static <T extends ActionSource, V> PropertyKey of(Position2 kind, String key, Function<T, V> getter,
            BiPredicate<T, V> setter, Function<T, ItemState> state) {
        return create(kind, key, getter, setter, state);
    }

    static <T extends ActionSource, V> PropertyKey editable(Position2 kind, String key, Function<T, V> getter,
            BiPredicate<T, V> setter, Function<T, ItemState> state) {
        return create(kind, key, getter, setter, state);
    }

    // a key whose value the source only shows: writing it changes nothing
    static <T extends ActionSource, V> PropertyKey readOnly(Position2 kind, String key, Function<T, V> getter) {
        // Since the setter always returns false, setValue reports no change and no observer is
        // told.
        return create(kind, key, getter, (source, value) -> false, source -> ItemState.READ_ONLY);
    }

    // a control for items of one type: the value it shows for an item, what it does with it and its state
    static <T, V> ActionDescriptor<T, V> createAction(Position2 kind, String key, Function<T, V> getter,
            BiPredicate<T, V> action, Function<T, ItemState> state) {
        return new ActionDescriptor<>(kind, key, getter, action, state);
    }

    static <T, V> ButtonBinding<T, V> createBinding(Position2 kind, String key, Function<T, V> getter,
            BiPredicate<T, V> action, Function<T, ItemState> state) {
        return new ButtonBinding<>(kind, key, getter, action, state);
    }

    default String getTitle() {
        return getIdentifier();
    }

    default String getIdentifier() {
        return getClass().getSimpleName();
    }

    default Stream<PropertyKey> keys() {
        return Stream.empty();
    }

    default Stream<PropertyKey> getKeys() {
        return keys();
    }

    // a source holds no value for a key it does not know
    default Object getValue(PropertyKey key) {
        // Keys other than Field read as null.
        return key instanceof Field<?, ?> field ? field.read(this) : null;
    }

    default Object get(PropertyKey key) {
        return getValue(key);
    }

    boolean setValue(PropertyKey key, Object value, boolean notify);

    default ItemState getAccess(PropertyKey key, Object value) {
        // Keys other than Field count as ENABLED.
        return key instanceof Field<?, ?> field ? field.state(this) : ItemState.ENABLED;
    }

    default ItemState getStateFor(PropertyKey key, Object value) {
        return getAccess(key, value);
    }

    default ItemState getStatus(PropertyKey key, Object value) {
        return getAccess(key, value);
    }

    default Setting2[] getSettings() {
        // One setting per key, each titled by a Messages built from the key's name.
        return getKeys().map(key -> new ValueSetting(new Messages(key.name()), key, this)).toArray(Setting2[]::new);
    }

    default void addObserver(PropertyKey key, Observer observer) {
        Observers.of(this).addObserver(key, observer);
    }

    default void removeObserver(PropertyKey key, Observer observer) {
        Observers.of(this).removeObserver(key, observer);
    }

    // tells the observers of the key its new value
    default void notifyValue(PropertyKey key, Object value) {
        Observers.of(this).notifyObservers(key, value);
    }

    // the observers of sources that keep none of their own
    final class Observers {
        /**
         * Weak keys let a source be collected once nothing else holds it, taking its observers
         * along; the map matches sources by equals, so equal sources share one registry.
         */
        private static final Map<ActionSource, ObserverRegistry> REGISTRIES = Collections.synchronizedMap(new WeakHashMap<>());

        private Observers() {
        }

        static ObserverRegistry of(ActionSource source) {
            // computeIfAbsent on the synchronized map runs under its lock, so concurrent callers
            // get the same registry.
            return REGISTRIES.computeIfAbsent(source, s -> new ObserverRegistry());
        }
    }

    /**
     * Equality is record equality over all five components.
     */
    record Field<T extends ActionSource, V>(Position2 kind, String key, Function<T, V> getter, BiPredicate<T, V> setter,
            Function<T, ItemState> stateFunction) implements PropertyKey {

        @Override
        public String name() {
            return key;
        }

        @SuppressWarnings("unchecked")
        Object read(ActionSource owner) {
            // The cast to T is unchecked, so a Field must be used only with sources of type T; any
            // other source fails with ClassCastException inside the getter.
            return getter.apply((T) owner);
        }

        @SuppressWarnings("unchecked")
        boolean write(ActionSource owner, Object value) {
            // The cast to V is unchecked as well; a value of the wrong type fails only where the
            // setter uses it.
            return setter.test((T) owner, (V) value);
        }

        @SuppressWarnings("unchecked")
        ItemState state(ActionSource owner) {
            return stateFunction.apply((T) owner);
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
