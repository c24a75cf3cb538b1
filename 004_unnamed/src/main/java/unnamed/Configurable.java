package unnamed;

import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every member defaults to doing nothing (null, false or empty), so an implementation overrides
 * only what it serves.
 */
public interface Configurable extends Binder {
	PropertyKey3 EMPTY_KEY = new PropertyKey3.Named("empty", null);
	PropertyKey3 SHARED_KEY = new PropertyKey3.Named("shared", null);

	default Object accessOf(PropertyKey3 propertyKey3, Object value) {
		return null;
	}

	default String getAttribute(ColumnKind columnKind) {
		return null;
	}

	default Object getName() {
		return null;
	}

	default List<PropertyKey3> getPropertyKeys() {
		Stream<PropertyKey3> keys = getKeys();
		// A null key stream counts as no keys and gives an empty unmodifiable list.
		return keys == null ? List.of() : keys.collect(Collectors.toList());
	}

	default Object getTitle() {
		return null;
	}

	default String getValueText(PropertyKey3 propertyKey3) {
		Object value = getValue(propertyKey3);
		// A missing value reads as empty text here rather than the string "null".
		return value == null ? "" : String.valueOf(value);
	}

	default boolean propertyValue(Property property) {
		return false;
	}

	default boolean valueOf(PropertyKey3 propertyKey3) {
		return false;
	}

	default boolean updateValue(PropertyKey3 key, Object value, boolean fireChangeEvent) {
		// Equal values cause no write and no change event, and two nulls count as equal.
		if (Objects.equals(getValue(key), value))
			return false;
		return setValue(key, value, fireChangeEvent);
	}

	default void notifyChange(PropertyKey3 key, Object value) {
	}

	default MenuEntry2[] getOptions() {
		return null;
	}

	default Stream<PropertyKey3> getKeys() {
		return null;
	}

	// a key made by property() or create() reads, writes and rates this object through its accessors
	default Object getValue(PropertyKey3 key) {
		return key instanceof AccessorProperty<?, ?> p ? p.get(this) : null;
	}

	default boolean setValue(PropertyKey3 key, Object o, boolean b) {
		// Any accessor key reports success, even when the value written is the same as before.
		if (key instanceof AccessorProperty<?, ?> p) {
			p.set(this, o);
			return true;
		}
		return false;
	}

	default Access getState(PropertyKey3 key, Object o) {
		return key instanceof AccessorProperty<?, ?> p ? p.accessFor(this) : null;
	}

	static <T, V> PropertyKey3 property(ComponentType type, String name, Function<T, V> getter, BiConsumer<T, V> setter,
			Function<T, Access> access) {
		return new AccessorProperty<>(type, name, getter, setter, access);
	}

	static <T, V> PropertyKey3 create(ComponentType type, String name, Function<T, V> getter, BiConsumer<T, V> setter,
			Function<T, Access> access) {
		return property(type, name, getter, setter, access);
	}

	default MenuEntry2[] createOptions() {
		return null;
	}

	default Stream<PropertyKey3> getOptionKeys() {
		return null;
	}

	default Object getOption(PropertyKey3 key) {
		return null;
	}

	// an option the configurable does not handle is not set
	default boolean setOption(PropertyKey3 key, Object value, boolean notify) {
		return false;
	}

	default Access getOptionState(PropertyKey3 key, Object value) {
		return null;
	}

	default PropertyKey3 keyOf(String name) {
		Stream<PropertyKey3> keys = getKeys();
		if (keys != null) {
			// Null keys are skipped and the first match wins, so of two keys with the same name
			// the earlier one is used. With no match or no key stream, the lookup falls back to
			// PropertyKey3.find.
			Optional<PropertyKey3> found = keys.filter(k -> k != null && k.hasName(name)).findFirst();
			if (found.isPresent())
				return found.get();
		}
		return PropertyKey3.find(name, this);
	}

	@Override
	default Object read(Host host) {
		return getValue(keyOf(host.name()));
	}

	@Override
	default boolean write(Host host, Object value, boolean notify) {
		return setValue(keyOf(host.name()), value, notify);
	}

	@Override
	default String getValue(Host host) {
		Object value = read(host);
		// Unlike getValueText, a missing value gives null here.
		return value == null ? null : String.valueOf(value);
	}

	@Override
	default String getString(Host host) {
		return getValue(host);
	}

	@Override
	default String getValue(ColumnKind columnKind) {
		// This throws ClassCastException if the column kind is not also a PropertyKey3.
		Object value = getValue((PropertyKey3) columnKind);
		return value == null ? null : String.valueOf(value);
	}

	// the path of a settings object is its own name, or its own type
	@Override
	default Object getValue(LinkMode linkMode) {
		switch (linkMode) {
			case PATH_NAME:
				// A null name still yields a one-element path holding "null".
				return List.of(String.valueOf(getName()));
			case PATH_TYPE:
				return List.of(getClass().getSimpleName());
			default:
				return null;
		}
	}

	@Override
	default String getValueText(Property property) {
		Object value = getValue(keyOf(property.getName()));
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	default void addObserver(Host host, EditorAncestorListener listener) {
		addObserver(keyOf(host.name()), listener);
	}

	@Override
	default void removeObserver(Host host, EditorAncestorListener listener) {
		removeObserver(keyOf(host.name()), listener);
	}

	// an editor bound to a key shows the stored value again whenever that key changes
	@Override
	default Observer register(Host host, PropertyEditor editor) {
		// The notified value is ignored, and the editor recomputes its own value.
		Observer observer = (observable, value) -> editor.setValue(editor.computeValue());
		addObserver(keyOf(host.name()), observer);
		return observer;
	}

	@Override
	default void setProperty(StoreKeys storeKey, boolean value, boolean notify) {
		// Nothing is stored here, and a change is only announced when notify is true.
		if (notify)
			notifyChange(keyOf(storeKey.name()), value);
	}
}
