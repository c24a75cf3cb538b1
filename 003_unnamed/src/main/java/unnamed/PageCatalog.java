package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

// the checkable pages a tree table lists (TreeTableClickListener), by name; held in memory, so a flush is done at once (guess)
public class PageCatalog {
	/**
	 * Insertion-ordered, so entries list in the order they were put. An unknown name gives null.
	 */
	final Map<String, PageInfo> entries = new LinkedHashMap<>();

	public PageInfo getEntry(String name) {
		return entries.get(name);
	}

	public CompletableFuture<Void> flushAsync() {
		return CompletableFuture.completedFuture(null);
	}
}
