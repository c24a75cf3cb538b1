package unnamed;

// a property that an editor binds to: its name, value type and labels, and how it is read and written
public interface Bindable extends Host {
	ComponentType getValueType();

	Messages getMessages();

	/**
	 * The access mode, resolved against a binder here or against a binding in the overload below.
	 */
	Access resolveMode(Binder binder);

	boolean writeValue(Binder binder, Object anyValue, boolean changeModel);

	Access resolveMode(Binding binding);

	Object readValue(Binding binding);
}
