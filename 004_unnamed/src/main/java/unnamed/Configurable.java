package unnamed;

import java.util.List;
import java.util.Observer;
import java.util.stream.Stream;

public interface Configurable {
	Configurable EMPTY_KEY = null;
	Configurable SHARED_KEY = null;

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
		return null;
	}

	default Object getTitle() {
		return null;
	}

	default String getValueText(PropertyKey3 propertyKey3) {
		return null;
	}

	default boolean propertyValue(Property property) {
		return false;
	}

	default boolean valueOf(PropertyKey3 propertyKey3) {
		return false;
	}

	default boolean updateValue(PropertyKey3 key, Object value, boolean fireChangeEvent) {
		return false;
	}

	default void addObserver(PropertyKey3 key, Observer newObserver) {
	}

	default void removeObserver(PropertyKey3 key, Observer newObserver) {
	}

	default void notifyChange(PropertyKey3 key, Object value) {
	}

	default MenuEntry2[] getOptions() {
		return null;
	}

	default Stream<PropertyKey3> getKeys() {
		return null;
	}

	default Object getValue(PropertyKey3 key) {
		return null;
	}

	default boolean setValue(PropertyKey3 key, Object o, boolean b) {
		return false;
	}

	default Access getState(PropertyKey3 key, Object o) {
		return null;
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

	default Access getOptionState(PropertyKey3 key, Object value) {
		return null;
	}
}
