package unnamed;

// sets a property value on a target in its own way
public interface ValueSetter {
	/**
	 * The meaning of the result and of notify is left to each implementation.
	 */
	boolean apply(Object target, Object value, boolean notify);
}
