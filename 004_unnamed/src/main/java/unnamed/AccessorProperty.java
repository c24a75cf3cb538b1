package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

// a property of an object read and written through its own getter and setter
public class AccessorProperty<T, V> extends Property implements PropertyKey3 {
	private final Function<T, V> getter;
	private final BiConsumer<T, V> setter;
	private final Function<T, Access> access;

	/**
	 * The access function is asked per owner, so one property can be read-only for one owner and
	 * enabled for another.
	 */
	public AccessorProperty(ComponentType type, String name, Function<T, V> getter, BiConsumer<T, V> setter,
			Function<T, Access> access) {
		super(name);
		this.valueType = type;
		this.getter = getter;
		this.setter = setter;
		this.access = access;
	}

	@SuppressWarnings("unchecked")
	public V get(Object owner) {
		// The cast is unchecked, so an owner of the wrong type fails with a ClassCastException
		// inside the getter, not here.
		return getter.apply((T) owner);
	}

	@SuppressWarnings("unchecked")
	public void set(Object owner, Object value) {
		setter.accept((T) owner, (V) value);
	}

	@SuppressWarnings("unchecked")
	public Access accessFor(Object owner) {
		return access.apply((T) owner);
	}

	@Override
	public Object readValue(Binder binder) {
		return get(binder);
	}

	@Override
	public boolean writeValue(Binder binder, Object anyValue, boolean changeModel) {
		set(binder, anyValue);
		return true;
	}

	@Override
	public Access resolveMode(Binder binder) {
		return accessFor(binder);
	}

	@Override
	public String toString() {
		return getName();
	}
}
