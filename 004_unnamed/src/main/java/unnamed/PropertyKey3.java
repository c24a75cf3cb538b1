package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public interface PropertyKey3 {
	/**
	 * These copy the Standard constants so callers can write PropertyKey3.ALL.
	 */
	Standard ALL = Standard.ALL;
	Standard CLEAR = Standard.CLEAR;
	Standard COLLAPSED = Standard.COLLAPSED;
	Standard EXTRACT = Standard.EXTRACT;
	Standard HIDE_SOURCE_POINTS = Standard.HIDE_SOURCE_POINTS;
	Standard IMPORT = Standard.IMPORT;
	Standard IMPORTED_FILE = Standard.IMPORTED_FILE;
	Standard METADATA_KEY_AS_PROP = Standard.METADATA_KEY_AS_PROP;
	Standard NUM_POINTS = Standard.NUM_POINTS;
	Standard PREFER_IMPORTED = Standard.PREFER_IMPORTED;
	Standard PULL_UP_ONLY_CHILD = Standard.PULL_UP_ONLY_CHILD;

	/**
	 * The weak keys let an owner's registered keys go once the owner is unreachable. Owners are
	 * told apart by equals, and each map call is made under the wrapper's lock.
	 */
	Map<Object, Map<String, PropertyKey3>> REGISTRY = Collections.synchronizedMap(new WeakHashMap<>());

	enum Standard implements PropertyKey3 {
		ALL, CLEAR, COLLAPSED, EXTRACT, HIDE_SOURCE_POINTS, IMPORT, IMPORTED_FILE, METADATA_KEY_AS_PROP, NUM_POINTS, PREFER_IMPORTED, PULL_UP_ONLY_CHILD
	}

	final class Named implements PropertyKey3 {
		private final String name;
		private final Object defaultValue;

		public Named(String name, Object defaultValue) {
			this.name = name;
			this.defaultValue = defaultValue;
		}

		public Object getDefaultValue() {
			return defaultValue;
		}

		@Override
		public String toString() {
			// getName and hasName use this name, since getName defaults to toString.
			return name;
		}
	}

	default String getName() {
		return toString();
	}

	default String getDisplayName() {
		return getName();
	}

	default boolean hasName(String name) {
		// The comparison is exact and case-sensitive, unlike PropFunc.fromName.
		return name != null && name.equals(getName());
	}

	default <T> T asType(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	default <T> T as(Class<T> type) {
		return asType(type);
	}

	default <T> T unwrap(Class<T> type) {
		return asType(type);
	}

	default <T> T getProperty(Class<T> type) {
		return asType(type);
	}

	// the kind of value the key holds: a property's value type; plain keys have none
	default ComponentType getComponentType() {
		// Any key that is not a Property has no component type.
		return this instanceof Property p ? p.getValueType() : null;
	}

	static void register(Object owner, String key, Object value) {
		// A name any lookup already finds, a Standard name included, is never registered again, so
		// the first value stays.
		if (owner != null && key != null && find(key, owner) == null)
			REGISTRY.computeIfAbsent(owner, o -> new HashMap<>()).put(key, new Named(key, value));
	}

	/**
	 * The lookup order is the keys registered for the owner, then the owner's own keys when it is
	 * Configurable, then the Standard keys; the first match wins. A null owner still finds
	 * Standard keys.
	 */
	static PropertyKey3 find(String key, Object owner) {
		if (key == null)
			return null;
		Map<String, PropertyKey3> registered = REGISTRY.get(owner);
		if (registered != null && registered.containsKey(key))
			return registered.get(key);
		if (owner instanceof Configurable c) {
			List<PropertyKey3> keys = c.getPropertyKeys();
			if (keys != null) {
				for (PropertyKey3 k : keys) {
					if (k != null && k.hasName(key))
						return k;
				}
			}
		}
		for (Standard s : Standard.values()) {
			if (s.hasName(key))
				return s;
		}
		return null;
	}

	static PropertyKey3 resolve(String key, Configurable owner) {
		return find(key, owner);
	}
}
