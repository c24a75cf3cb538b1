package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

// the named attributes of a node or of a model event (text, or the objects an event carries); an attribute may be present without a value yet
public class Attributes2 extends LinkedHashMap<String, Object> {

	public Set<String> names() {
		return keySet();
	}

	/**
	 * False while any attribute has a null value; an empty map counts as complete.
	 */
	public boolean isComplete() {
		return !containsValue(null);
	}
}
