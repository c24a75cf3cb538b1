package unnamed;

public class AttributeResolver {
	public Object value;
	public String text;

	public AttributeResolver(String text, Object value) {
		this.text = text;
		this.value = value;
	}

	// the target's attribute at the resolver's path, and the same on the resolver's own value (GUESS: the parameters are
	// not read)
	public Object apply(Object target, PropertyBag params) {
		return resolve(text, target);
	}

	public Object create(PropertyBag params) {
		return resolve(text, value);
	}

	public Object getEntries(ClickContext clickContext) {
		return null;
	}

	public Object getValue() {
		return value;
	}

	public Object invoke(ClickContext clickContext) {
		return null;
	}

	public Object lookup(Object value) {
		return null;
	}

	public Object lookupWithContext(Object value, ClickContext clickContext) {
		return null;
	}

	public Object resolve() {
		return null;
	}

	public Object resolve(MenuProvider menuProvider, ClickContext clickContext) {
		return null;
	}

	// the target's attribute at a dotted path: each step is a @Bindable method of that name (or get/is and the name)
	public static Object resolve(String text, Object target) {
		if (text == null) {
			return null;
		}
		Object value = target;
		// The text is split on literal dots. For example, "a.b" reads a, then b of that result.
		for (String step : text.split("\\.")) {
			// This is checked before each step, so a null target or a null on the way gives null.
			if (value == null) {
				return null;
			}
			value = readAttribute(value, step);
		}
		return value;
	}

	private static Object readAttribute(Object target, String name) {
		for (java.lang.reflect.Method method : target.getClass().getMethods()) {
			// Only public methods with no parameters that carry @Bindable count. getMethods
			// includes inherited public ones.
			if (method.getParameterCount() != 0 || !method.isAnnotationPresent(annotations.Bindable.class)) {
				continue;
			}
			String methodName = method.getName();
			// A bare name must match exactly; the get and is forms ignore case. The first match in
			// getMethods order wins, and that order is unspecified.
			if (methodName.equals(name) || methodName.equalsIgnoreCase("get" + name) || methodName.equalsIgnoreCase("is" + name)) {
				try {
					return method.invoke(target);
				} catch (ReflectiveOperationException e) {
					Log.logger.debug(Log.stackTrace(e));
					return null;
				}
			}
		}
		return null;
	}
}
