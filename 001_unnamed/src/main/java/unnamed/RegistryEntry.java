/*
 * Registers an id under a full and/or short title in the registry's per-key title map. previous
 * keeps whatever id the last registered title displaced.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

class RegistryEntry implements InfoItem {

	final Registry2 registry;
	private CheckKind state;
	private int id;
	private int index;
	Integer previous;

	public RegistryEntry(Registry2 registry, int id,
			String key, String fullTitle, String shortTitle) {

		this.registry = registry;
		this.state = CheckKind.EQUIPMENTCHECK_DUPLICATED;
		int mode = CheckKind.getMode();
		this.index = -1;
		this.previous = null;

		this.id = id;

		Map<String, Integer> map =
				registry.entries
						.computeIfAbsent(key, n -> new HashMap<>());

		if (Strings.isNotEmpty(fullTitle)) {
			this.previous = map.put(fullTitle, id);
			// in mode 0 only the first title is registered
			if (mode == 0) {
				return;
			}
		}
		// This is reached when the full title is empty or the mode is not 0, and its put
		// overwrites the previous value set from the full title.
		if (Strings.isNotEmpty(shortTitle)) {
			this.previous = map.put(shortTitle, id);
		}
	}

	@Override
	public CheckKind getCategory() {
		return this.state;
	}

	@Override
	public boolean isHidden() {
		// If title X already mapped to 3 and this entry registers X with id 5, previous is 3 and
		// the entry is not hidden.
		return (this.previous == null);
	}

	@Override
	public Map<String, EventListener> getListeners() {
		return new HashMap<>();
	}

	@Override
	public String getKey() {
		// Returns the registry's name, not the key the titles were filed under.
		return this.registry.name;
	}

	@Override
	public int getCount() {
		return this.id;
	}
}
