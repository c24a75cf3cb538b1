package unnamed;

// a change of one item: what changed, and the item when there is one
public class ItemEvent2 extends ChangeEvent2 {

	/**
	 * The item may be null; hasItem then returns false.
	 */
	public ItemEvent2(ChangeType kind, Item3 item) {
		super(kind);
		setNode(item);
	}

	public Item3 getItem() {
		return getNode();
	}

	public boolean hasItem() {
		return getNode() != null;
	}
}
