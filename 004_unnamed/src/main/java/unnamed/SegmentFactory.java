package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// the catalogue of a repository's items: the standard items by id, the project's own (custom) items by index
public class SegmentFactory {
	private final Map<Long, Item2> items = new HashMap<>();
	private final List<Item2> customItems = new ArrayList<>();

	public SegmentFactory(Map<Long, Item2> items, List<Item2> customItems) {
		// The entries are copied, so later changes to the given map or list do not reach the
		// factory.
		this.items.putAll(items);
		this.customItems.addAll(customItems);
	}

	public Item2 getItem(long id) {
		// This returns null for an unknown id.
		return items.get(id);
	}

	public Item2 getCustomItem(int index) {
		// An index out of range gives null instead of throwing.
		return index >= 0 && index < customItems.size() ? customItems.get(index) : null;
	}
}
