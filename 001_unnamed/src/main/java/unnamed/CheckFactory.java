package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Observer;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface CheckFactory {
    /**
     * Custom is a record, so any Custom with the same key equals these.
     */
    CheckItem LAYOUT_KEY = new CheckItem.Custom("layout");
    CheckItem DEFAULT_KEY = new CheckItem.Custom("default");

    static <T extends CheckFactory, V> CheckItem create(ItemKind2 kind, String key, Function<T, V> getter,
            BiPredicate<T, V> setter, Function<T, EditMode> state) {
        // Values are read and written through the given functions; the factory passed in later
        // must be a T.
        return new Field<>(kind, key, getter, setter, state);
    }

    // a control spec for items that make their own control (ControlSpec)
    static <T, B> ControlSpec<T, B> createSpec(ControlKind kind, String key, Function<T, B> builder,
            BiPredicate<T, Boolean> action, Function<T, EditMode> state) {
        return new ControlSpec<>(kind, key, builder, action, state);
    }

    default String getTitle() {
        return getIdentifier();
    }

    default String getIdentifier() {
        return getClass().getSimpleName();
    }

    default String getSummary() {
        // Keys a and b with values 1 and 2 give "a=1, b=2"; no keys give an empty string.
        return getOptionKeys().map(key -> key.getKey() + "=" + getValue(key)).collect(Collectors.joining(", "));
    }

    default String format(CheckItem item) {
        Object value = getValue(item);
        // A null value is shown as an empty string.
        return value == null ? "" : String.valueOf(value);
    }

    default Stream<CheckItem> getOptionKeys() {
        return Stream.empty();
    }

    default ActionEntry[] getSettings() {
        // One entry per option key, titled by the key, with no command and no action.
        return getOptionKeys().map(key -> new ActionEntry(new Messages(key.getKey()), (String) null, (Runnable) null))
                .toArray(ActionEntry[]::new);
    }

    default Object getValue(CheckItem item) {
        // Only Field items are read here; any other item reads as null.
        return item instanceof Field<?, ?> field ? field.read(this) : null;
    }

    default boolean setValue(CheckItem item, Object value, boolean notify) {
        // False for items that are not Fields, or when the setter refuses the value.
        return item instanceof Field<?, ?> field && field.write(this, value);
    }

    // applies the value, then tells the observers of the item
    default void setValue(CheckItem item, Object value) {
        // Observers hear the value whatever the write returned.
        setValue(item, value, false);
        Observers.of(this).setValue(item, value);
    }

    default boolean setValueAndRefresh(CheckItem item, Object value, boolean modifyMode) {
        // modifyMode is passed on as the notify flag.
        return setValue(item, value, modifyMode);
    }

    default EditMode getState(CheckItem item, Object value) {
        // Items that are not Fields are always ENABLED.
        return item instanceof Field<?, ?> field ? field.state(this) : EditMode.ENABLED;
    }

    // getState and getValue under the names the settings panels call them by
    default EditMode getEditMode(CheckItem item, Object value) {
        return getState(item, value);
    }

    default Object getItemValue(CheckItem item) {
        return getValue(item);
    }

    default Object getProperty(CheckItem item) {
        return getValue(item);
    }

    // the setting's value as this factory holds it
    default Object getSettingValue(ConfigSetting setting) {
        return setting.readValue(this);
    }

    default void addObserver(CheckItem item, Observer observer) {
        Observers.of(this).addObserver(item, observer);
    }

    default void removeObserver(CheckItem item, Observer observer) {
        Observers.of(this).removeObserver(item, observer);
    }

    // the observers of factories that keep none of their own
    final class Observers {
        /**
         * Weak keys let an unreferenced factory drop its registry. Keys are compared with equals,
         * so equal factories share one. The synchronized map makes computeIfAbsent atomic.
         */
        private static final Map<CheckFactory, ObserverRegistry> REGISTRIES = Collections.synchronizedMap(new WeakHashMap<>());

        private Observers() {
        }

        static ObserverRegistry of(CheckFactory factory) {
            return REGISTRIES.computeIfAbsent(factory, f -> new ObserverRegistry());
        }
    }

    /**
     * Record equality includes the functions, so two Fields with the same key but separate lambdas
     * are not equal.
     */
    record Field<T extends CheckFactory, V>(ItemKind2 kind, String key, Function<T, V> getter, BiPredicate<T, V> setter,
            Function<T, EditMode> stateFunction) implements CheckItem {

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public ItemKind2 getKind() {
            return kind;
        }

        @SuppressWarnings("unchecked")
        Object read(CheckFactory owner) {
            return getter.apply((T) owner);
        }

        @SuppressWarnings("unchecked")
        boolean write(CheckFactory owner, Object value) {
            return setter.test((T) owner, (V) value);
        }

        @SuppressWarnings("unchecked")
        EditMode state(CheckFactory owner) {
            return stateFunction.apply((T) owner);
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
