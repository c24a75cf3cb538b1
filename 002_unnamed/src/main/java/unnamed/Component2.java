package unnamed;

import java.util.stream.Stream;

public interface Component2 extends Accessor {
	// the key a point editor tells its observers a point was picked under
	PropertyKey POINT_PICKED = () -> "POINT_PICKED";

	default String getLabel() {
		return "";
	}

	default Stream<PropertyKey> entries() {
		return Stream.empty();
	}

	default Stream<PropertyKey> children() {
		return entries();
	}

	default Object getValue(PropertyKey key) {
		return null;
	}

	// the value of the key as the text shown for it, empty without one
	default String formatValue(PropertyKey key) {
		Object value = getValue(key);
		return value == null ? "" : value.toString();
	}

	default boolean setValue(PropertyKey key, Object value, boolean force) {
		return false;
	}

	default EnableState getEnableState(PropertyKey key, Object newValue) {
		return EnableState.ENABLED;
	}

	default boolean onSubmit(PropertyKey parameter, Object value, boolean valid) {
		return valid && setValue(parameter, value, false);
	}
}
