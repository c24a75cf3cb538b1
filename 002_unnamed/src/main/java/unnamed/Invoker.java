package unnamed;

import java.lang.reflect.Method;

public interface Invoker {

	default Object invoke(String name) {
		return invoke(name, new String[0]);
	}

	default Object invoke(String name, String[] args) {
		for (Method m : getClass().getMethods()) {
			if (!m.getName().equals(name))
				continue;
			try {
				if (m.getParameterCount() == args.length)
					return m.invoke(this, (Object[]) args);
				if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == String[].class)
					return m.invoke(this, (Object) args);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
		return null;
	}
}
