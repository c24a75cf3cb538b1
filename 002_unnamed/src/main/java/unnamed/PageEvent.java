package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Object item;
	private final Map<String, Object> data = new HashMap<>();

	public PageEvent(Object source, Object item) {
		super(source);
		this.item = item;
	}

	public Object getItem() {
		return item;
	}

	public Object getElement() {
		return item;
	}

	/**
	 * A List item is returned as that list, not a new one. Null gives an empty list, and any other
	 * item a one-element list.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getItems() {
		if (item instanceof List) return (List<Object>) item;
		return item == null ? Collections.emptyList() : Collections.singletonList(item);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
