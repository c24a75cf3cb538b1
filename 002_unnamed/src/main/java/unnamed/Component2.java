package unnamed;

import java.util.stream.Stream;

public interface Component2 {
	default String getLabel() {
		return "";
	}

	default Stream<Attribute> entries() {
		return Stream.empty();
	}

	default Stream<Attribute> children() {
		return entries();
	}

	default Object getValue(Attribute key) {
		return null;
	}

	default boolean setValue(Attribute key, Object value, boolean force) {
		return false;
	}

	default EnableState getEnableState(Attribute key, Object newValue) {
		return EnableState.ENABLED;
	}

	default boolean onSubmit(Attribute parameter, Object value, boolean valid) {
		return valid && setValue(parameter, value, false);
	}
}
