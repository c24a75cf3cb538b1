package unnamed;

import java.util.stream.Stream;

// holds values under property keys: its keys and title, the value and access of a key, and the action a key runs
public interface AttributeHolder {
	/**
	 * A stream can be used only once, so callers ask again for each pass over the keys.
	 */
	Stream<PropertyKey> getChildren();

	String getTitle();

	Object getAttribute(PropertyKey attribute);

	EnableState queryAccess(PropertyKey attribute, Object defaultValue);

	boolean applyAction(PropertyKey attribute, Object parameter, boolean first);
}
