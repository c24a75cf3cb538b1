package unnamed;

public class GroupedItem extends ListItem {
	// flags kept for the group (GUESS: none set yet)
	private byte flags;

	// the project item the group stands for: what it was made for, when that is one
	public Item4 getItem() {
		// Null when the owner is not an Item4, and also when there is no owner.
		return owner instanceof Item4 item ? item : null;
	}

	/**
	 * True when any bit of the given mask is set in the flags.
	 */
	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	// a configuration opened from the item browser: the bus hands it to its listeners (GUESS: the binding is not read)
	public static void openConfig(Config config, DocumentBinding binding) {
		EventBus.getInstance().post(config);
	}
}
