package unnamed;

// the item an import dialog (ImportDialog2) fills: shown on the event bus when the dialog ends in the tree, else
// brought up to date in place
public interface SourceItem {

	/**
	 * Called when the item is brought up to date in place rather than shown on the bus.
	 */
	void update(boolean rebuild, boolean notify);

	// the item's unique id; the dialog's image session is named by it
	String getUuid();
}
