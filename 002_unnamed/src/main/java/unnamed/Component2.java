package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Stream;

public interface Component2 extends Accessor {
	// the key a point editor tells its observers a point was picked under
	PropertyKey POINT_PICKED = () -> "POINT_PICKED";
	// the key of a panel that stands in for no property (an empty panel's subject)
	PropertyKey PLACEHOLDER = () -> "PLACEHOLDER";

	default String getLabel() {
		return "";
	}

	default Stream<PropertyKey> entries() {
		return Stream.empty();
	}

	default Stream<PropertyKey> children() {
		// Children default to the entries, so overriding entries changes both.
		return entries();
	}

	default Object getValue(PropertyKey key) {
		// Only AccessorKey keys have values here; every other key reads as null.
		return key instanceof AccessorKey accessors ? accessors.get(this) : null;
	}

	// the value of the key as the text shown for it, empty without one
	default String formatValue(PropertyKey key) {
		Object value = getValue(key);
		return value == null ? "" : value.toString();
	}

	// the value of an attribute, as getValue reads it
	default Object getAttributeValue(PropertyKey key) {
		return getValue(key);
	}

	// a field of the component: its name is its label
	default Object getField(Attr field) {
		// NAME comes from getLabel, which defaults to empty, not from getValue.
		return field == Attr.NAME ? getLabel() : getValue(field);
	}

	// a configuration property's value, as the property reads it from the component
	default Object getConfigValue(ConfigProperty property) {
		return property.readValue(this);
	}

	// the kind of component a description names (GUESS: the name of its class)
	default String getTypeName() {
		return getClass().getSimpleName();
	}

	default boolean setValue(PropertyKey key, Object value, boolean force) {
		// Other keys are never written and return false; force is not used here.
		return key instanceof AccessorKey accessors && accessors.set(this, value);
	}

	default EnableState getEnableState(PropertyKey key, Object newValue) {
		// Keys without accessors count as enabled.
		return key instanceof AccessorKey accessors ? accessors.state(this) : EnableState.ENABLED;
	}

	default boolean onSubmit(PropertyKey parameter, Object value, boolean valid) {
		// An invalid value is never written, and force is passed as false.
		return valid && setValue(parameter, value, false);
	}

	// a key whose value a value editor's model reads and writes through the accessors given
	static PropertyKey create(ValueType type, String name, Function<ValueHolder2<?>, Object> getter,
			BiPredicate<ValueHolder2<?>, Object> setter, Function<ValueHolder2<?>, EnableState> state) {
		return new AccessorKey(type, name, getter, setter, state);
	}

	// the same, for a value that is only shown
	static PropertyKey createReadOnly(ValueType type, String name, Function<ValueHolder2<?>, Object> getter) {
		// The setter always refuses and the state is READ_ONLY, so writes through this key return
		// false.
		return create(type, name, getter, (target, value) -> false, target -> EnableState.READ_ONLY);
	}

	// the accessors of such a key; a component that is no model has none of its values
	record AccessorKey(ValueType type, String name, Function<ValueHolder2<?>, Object> getter,
			BiPredicate<ValueHolder2<?>, Object> setter, Function<ValueHolder2<?>, EnableState> enable) implements PropertyKey {
		@Override
		public ValueType getValueType() {
			return type;
		}

		Object get(Component2 owner) {
			// A component that is no ValueHolder2 reads as null.
			return owner instanceof ValueHolder2<?> model ? getter.apply(model) : null;
		}

		boolean set(Component2 owner, Object value) {
			return owner instanceof ValueHolder2<?> model && setter.test(model, value);
		}

		EnableState state(Component2 owner) {
			// A non-model owner is DISABLED, whereas getEnableState treats a key without accessors
			// as ENABLED.
			return owner instanceof ValueHolder2<?> model ? enable.apply(model) : EnableState.DISABLED;
		}
	}
}
