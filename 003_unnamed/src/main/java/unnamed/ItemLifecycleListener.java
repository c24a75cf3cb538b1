package unnamed;

import java.util.EventListener;

// told when an item is opened, closed, updated, removed or changed (MainFrame10); EventListener2 is the node-selection listener
public interface ItemLifecycleListener extends EventListener {
	/**
	 * An event made with only a source carries UNDEFINED, END, no matrix and empty lists.
	 */
	void onOpened(ItemChangeEvent evt);

	void onClosed(ItemChangeEvent evt);

	void onUpdated(ItemChangeEvent evt);

	void onRemoved(ItemChangeEvent evt);

	void onChanged(ItemChangeEvent evt);
}
