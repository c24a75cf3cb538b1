package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class Lookup {
	private final String path;
	private final Object target;

	public Lookup(String path, Object target) {
		this.path = path;
		this.target = target;
	}

	public Object evaluate() {
		return evaluate(path, target);
	}

	/**
	 * Follows a dotted path one property at a time; for example, "owner.name" reads getOwner() and
	 * then getName(). A null partway along returns null rather than failing.
	 */
	public static Object evaluate(String path, Object target) {
		Object current = target;
		for (String name : path.split("\\.")) {
			if (current == null) {
				return null;
			}
			current = property(current, name);
		}
		return current;
	}

	public static Object resolve(String path, Object target) {
		try {
			// Access failures, missing members and exceptions thrown by getters all come back as
			// null.
			return evaluate(path, target);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Object property(Object target, String name) {
		if (target instanceof Map) {
			// For maps, the segment is used as a key, with no getter lookup.
			return ((Map<?, ?>) target).get(name);
		}
		String suffix = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// The first public no-argument method found wins: getX, then isX, then a method with
		// exactly the segment's name.
		for (String candidate : new String[] { "get" + suffix, "is" + suffix, name }) {
			try {
				Method method = target.getClass().getMethod(candidate);
				return method.invoke(target);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalArgumentException(name + " of " + target.getClass().getName(), e);
			}
		}
		try {
			// Only a public field is found here; a missing field throws IllegalArgumentException.
			Field field = target.getClass().getField(name);
			return field.get(target);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new IllegalArgumentException(name + " of " + target.getClass().getName(), e);
		}
	}
}
