package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

// the named text attributes of a node; an attribute may be present without a value yet
public class Attributes2 extends LinkedHashMap<String, String> {

	public Set<String> names() {
		return keySet();
	}

	public boolean isComplete() {
		return !containsValue(null);
	}
}
