package unnamed;

// a configuration property: a key whose value a component keeps, with its default and its access mode
public interface ConfigHandler extends PropertyKey {
	Messages getDefaultDisplay();

	/**
	 * One overload for each kind of rule; an implementation must supply both.
	 */
	EnableState resolveAccessMode(Component2 rule);

	EnableState resolveAccessMode(Accessor rule);

	Object readValue(Accessor rule);

	boolean writeValue(Component2 component, Object value, boolean external);
}
