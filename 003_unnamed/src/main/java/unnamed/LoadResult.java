package unnamed;

import java.util.concurrent.CompletableFuture;

// what a tree load ends with: the model it loaded for, the load and the value tree it built
public class LoadResult {
	final EntryTreeModel model;
	final CompletableFuture<LoadResult> load;
	final ValueTreeNode root;

	/**
	 * Only classes in this package can create a result.
	 */
	LoadResult(EntryTreeModel model, CompletableFuture<LoadResult> load, ValueTreeNode root) {
		this.model = model;
		this.load = load;
		this.root = root;
	}
}
