package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the value of each option and tells the observers of an option when it is set.
 */
@SuppressWarnings("deprecation")
class OptionStore extends Observable {

	/**
	 * Per-option observer lists are kept here; put never touches the inherited Observable list or
	 * its changed flag.
	 */
	private final Map<CheckItem, Object> values = new HashMap<>();
	private final Map<CheckItem, List<Observer>> observers = new HashMap<>();

	void put(CheckItem option, Object value) {
		values.put(option, value);
		List<Observer> listening = observers.get(option);
		if (listening != null) {
			// A copy is iterated, so an observer may add or remove observers of the same option
			// during update without a ConcurrentModificationException.
			for (Observer observer : new ArrayList<>(listening)) {
				observer.update(this, value);
			}
		}
	}

	void addObserver(CheckItem option, Observer observer) {
		List<Observer> listening = observers.computeIfAbsent(option, k -> new ArrayList<>());
		// An observer is registered at most once per option.
		if (!listening.contains(observer)) {
			listening.add(observer);
		}
	}

	void removeObserver(CheckItem option, Observer observer) {
		List<Observer> listening = observers.get(option);
		if (listening != null) {
			listening.remove(observer);
		}
	}
}
