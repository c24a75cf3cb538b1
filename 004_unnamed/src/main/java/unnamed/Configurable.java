package unnamed;

import java.util.List;
import java.util.Observer;
import java.util.stream.Stream;

public interface Configurable {
	Configurable EMPTY_KEY = null;
	Configurable SHARED_KEY = null;
	Configurable NONE = null;
	Configurable NONE_CLOSE = null;
	Configurable OK = null;
	Configurable OK_CLOSE = null;
	Configurable VALIDATE_CANCEL = null;
	Configurable YES_NO = null;
	Configurable YES_NO_CANCEL = null;
	Object title = null;
	Object name = null;
	List<PropertyKey3> propertyKeys = null;

	default String getAttribute(ColumnKind columnKind) {
		return null;
	}

	default Object getName() {
		return name;
	}

	default List<PropertyKey3> getPropertyKeys() {
		return propertyKeys;
	}

	default Object getTitle() {
		return title;
	}

	default boolean propertyValue(Property property) {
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
