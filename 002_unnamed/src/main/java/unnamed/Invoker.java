package unnamed;

import java.lang.reflect.Method;

public interface Invoker {

	default Object invoke(String name) {
		return invoke(name, new String[0]);
	}

	default Object invoke(String name, String[] args) {
		return invokeOn(this, name, args);
	}

	// calls the target's public method of that name that takes the arguments, or all of them as one array
	static Object invokeOn(Object target, String name, String[] args) {
		// getMethods lists only public methods, inherited ones included, in no fixed order. The
		// first one that fits wins.
		for (Method m : target.getClass().getMethods()) {
			if (!m.getName().equals(name))
				continue;
			try {
				// A match on the argument count is tried first, so a one-parameter method takes a
				// single string rather than the array. A type mismatch is logged and the search
				// goes on.
				if (m.getParameterCount() == args.length)
					return m.invoke(target, (Object[]) args);
				if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == String[].class)
					return m.invoke(target, (Object) args);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
		// null also comes back when no method fits, when every attempt failed, or when the method
		// returned null or void.
		return null;
	}
}
