/*
 * Binds a String key to an EntryValue, and both are required to be non-null.
 */
package unnamed;

import annotations.NotNull;

import java.util.Objects;

record KeyedValue(
	@NotNull String key,
	@NotNull EntryValue value
) {
	KeyedValue {
		// The value is checked before the key, so if both are null the call fails on the value.
		Objects.requireNonNull(value);
		Objects.requireNonNull(key);
	}

	@NotNull
	@Override
	public String key() {
		return key;
	}

	@NotNull
	@Override
	public EntryValue value() {
		return value;
	}
}
