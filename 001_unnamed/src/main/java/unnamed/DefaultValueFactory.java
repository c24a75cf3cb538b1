package unnamed;

import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

// a CheckFactory that keeps the values set on it and tells the observers of a key when its value changes
public class DefaultValueFactory implements CheckFactory {
	private final Map<CheckItem, Object> values = new ConcurrentHashMap<>();
	private final ObserverRegistry observers = new ObserverRegistry();

	@Override
	public Object getValue(CheckItem item) {
		Object value = values.get(item);
		// A key with no stored value falls back to the interface's default.
		return value != null ? value : CheckFactory.super.getValue(item);
	}

	@Override
	public boolean setValue(CheckItem item, Object value, boolean notify) {
		// A null removes the key, as ConcurrentHashMap holds no nulls; observers are still told of
		// the null.
		if (value == null)
			values.remove(item);
		else
			values.put(item, value);
		if (notify)
			observers.setValue(item, value);
		// Always reports success.
		return true;
	}

	@Override
	public void addObserver(CheckItem item, Observer observer) {
		observers.addObserver(item, observer);
	}

	@Override
	public void removeObserver(CheckItem item, Observer observer) {
		observers.removeObserver(item, observer);
	}
}
