/*
 * Holds an event's owning JobDescriptor, which stays null after the no-argument constructor, and
 * named values kept in the order their keys were first put.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventArgs {
	private JobDescriptor owner;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public EventArgs() {
	}

	public EventArgs(JobDescriptor owner) {
		this.owner = owner;
	}
	
	public JobDescriptor getOwner() {
		return owner;
	}

	/**
	 * A repeated key replaces the value but keeps its first position.
	 */
	public void put(String key, Object value) {
		values.put(key, value);
	}

	// the value put under the key, none where nothing was
	public Object getAttribute(String key) {
		return values.get(key);
	}
}
