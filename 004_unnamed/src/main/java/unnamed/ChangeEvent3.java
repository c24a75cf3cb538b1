package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ChangeEvent3 {
	public PropertyBag properties;
	public Change source;
	public ChangeType type;
	public Change change;
	public boolean deferred;
	public PropertyBag props;
	public boolean consumed;
	public UnitPanel unitPanel;
	/**
	 * This map is kept apart from properties and props. put replaces an earlier value for the same
	 * key, and getValue answers null for a missing one.
	 */
	private final Map<String, Object> values = new HashMap<>();

	public ChangeEvent3(UnitPanel unitPanel) {
		this.unitPanel = unitPanel;
	}

	public ChangeEvent3() {
	}

	public Change getChange() {
		return change;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	public PropertyBag getProps() {
		return props;
	}

	public Change getSource() {
		return source;
	}

	public ChangeType getType() {
		return type;
	}

	public Object getValue(String text) {
		return values.get(text);
	}

	public boolean isConsumed() {
		return consumed;
	}

	public boolean isDeferred() {
		return deferred;
	}

	public void put(String text, Object value) {
		values.put(text, value);
	}
}
