package unnamed;

import java.util.EventListener;

/**
 * Each callback receives the TreeEvent for the item that was added, changed, removed, moved or
 * updated.
 */
public interface ContextListener extends EventListener {
	void onItemAdded(TreeEvent event);
	void onItemChanged(TreeEvent event);
	void onItemRemoved(TreeEvent event);
	void onItemMoved(TreeEvent event);
	void onItemUpdated(TreeEvent event);
}
