package unnamed;

// told of each change of an item that the event bus delivers
public interface ItemChangeListener {

	/**
	 * The event may carry no item; hasItem tells.
	 */
	void onItemChange(ItemEvent2 event);
}
