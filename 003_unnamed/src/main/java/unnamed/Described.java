package unnamed;

/**
 * Access can be asked through a window or through a value accessor; setValue reports whether it
 * took the value.
 */
public interface Described {

	String name();

	Position2 getType();

	Messages getLabel();

	ItemState getAccess(ActionSource window);

	ItemState getAccess(ValueAccessor accessor);

	Object getValue(ValueAccessor window);

	boolean setValue(ActionSource window, Object value, boolean clearExisting);
}
