package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ConfigEntry {

	private final List<String> items;

	public ConfigEntry(List<String> items) {
		// Copied, so later changes to the caller's list leave this entry alone.
		this.items = new ArrayList<>(items);
	}

	public boolean allows(String name) {
		// An empty list allows every name.
		return items.isEmpty() || items.contains(name);
	}

	// the setting's value as it was written: its items joined again
	public Object getValue() {
		return items.isEmpty() ? null : String.join(java.io.File.pathSeparator, items);
	}

	public List<String> getItems() {
		return items;
	}
}
