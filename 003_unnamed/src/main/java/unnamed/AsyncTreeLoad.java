/*
 * Future that runs tree.loadModel on the default async executor and completes itself with a
 * LoadResult. The constructor stores the view, listener and flag, takes the next id from the
 * tree's counter, then starts the load and chains accept onto its result. accept wraps the loaded
 * node and calls complete, so dependents see the load only once the node exists.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

class AsyncTreeLoad extends CompletableFuture<LoadResult> implements Consumer<ValueTreeNode> {

	AsyncTreeLoad(EntryTreeModel tree, ValueTreeNode rootNode, ConditionNode2 criteria,
				  TreeListener listener, BaseTree view, boolean flag, boolean s) {

        // Enclosing Class Reference
        this.owner = tree;

        // Unique id of this load
        this.id = tree.idCounter.incrementAndGet();

        this.model = view;

        // Record Listener to notify
        this.listener = listener;

        ready = s;

        java.util.concurrent.CompletableFuture.supplyAsync(() -> tree.loadModel(
            tree.defaultRoot, criteria, view.getTreeSelectionModel(), flag)).thenAccept(this);

	}

	@Override
	public void accept(ValueTreeNode node) {

        ValueTreeNode readyNode = null;

        // A null from loadModel becomes an empty ValueTreeNode, so the LoadResult always holds a
        // node.
        if (node == null) {
		    readyNode = new ValueTreeNode();
        }

        else {
            readyNode = node;
        }

		// Pass along this object
        complete(new LoadResult(owner, this, readyNode));
	}

	public final BaseTree model;
	public final boolean ready;
	public final int id;

    // Reference to enclosing tree model
    final EntryTreeModel owner;

    TreeListener listener;

}
