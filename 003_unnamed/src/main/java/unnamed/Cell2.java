package unnamed;

import java.util.ArrayList;
import java.util.List;

// a leaf entry of the timeline
public class Cell2 extends MultiSelection {
	// set while the entry overlaps another one in the pairing of events
	private boolean marked;

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	// the items filed under this entry (they are moved between entries through its children)
	public ArrayList getItems() {
		return getChildren();
	}

	// the entry checked in the tree for the item (resolve) or unchecked (detach); the flag tells whether to report it,
	// and nothing listens on an entry yet
	public void resolve(Item3 context, boolean notify) {
		selected = true;
	}

	public void detach(Item3 context, boolean notify) {
		selected = false;
	}

	// the cache entries filed under this entry
	private final List<CacheEntry> cacheEntries = new ArrayList<>();

	public void addEntry(CacheEntry entry) {
		if (!cacheEntries.contains(entry)) {
			cacheEntries.add(entry);
		}
	}

	public void removeEntry(CacheEntry entry) {
		cacheEntries.remove(entry);
	}
}
