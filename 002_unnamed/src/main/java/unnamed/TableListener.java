package unnamed;

import java.util.EventListener;

// receives the changes of a tree table model
public interface TableListener extends EventListener {

	/**
	 * There is one method per kind of change, and implementors must supply all five.
	 */
	void onNodesInserted(TableEvent event);

	void onNodesRemoved(TableEvent event);

	void onNodeChanged(TableEvent event);

	void onNodesUpdated(TableEvent event);

	void onStructureChanged(TableEvent event);
}
