package unnamed;

import java.util.EventListener;

// receives the changes to the items of a schedule model
public interface EventModelListener extends EventListener {
	void onItemInserted(ChangeEvent2 event);

	void onRepaintRequested(ChangeEvent2 event);

	void onItemChanged(ChangeEvent2 event);

	void onItemRemoved(ChangeEvent2 event);

	void onItemMoved(ChangeEvent2 event);
}
