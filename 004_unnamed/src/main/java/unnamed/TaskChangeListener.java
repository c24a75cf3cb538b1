package unnamed;

import java.util.EventListener;

// told when the tasks of an item source are inserted, changed, moved or removed
public interface TaskChangeListener extends EventListener {
	/**
	 * Implementers must supply all five callbacks, since none has a default body.
	 */
	void onItemInserted(TaskChangeEvent tce);

	void onRepaintRequested(TaskChangeEvent tce);

	void onItemChanged(TaskChangeEvent tce);

	void onItemRemoved(TaskChangeEvent tce);

	void onItemMoved(TaskChangeEvent tce);
}
