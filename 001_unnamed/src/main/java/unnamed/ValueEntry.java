package unnamed;

import java.util.Observable;

/**
 * The registry entry of one date config: tells its observers the config's current value when refreshed.
 */
class ValueEntry extends Observable {

	private final DateConfig config;

	ValueEntry(DateConfig config) {
		this.config = config;
	}

	public void refresh() {
		// Without setChanged, notifyObservers would tell no one.
		setChanged();
		notifyObservers(ValueRegistry.valueOrDefault(config));
	}
}
