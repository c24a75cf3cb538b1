package unnamed;

// the archive a shared document is packed in, and the item it holds
public class DocumentArchive {
	/**
	 * The archive keeps the item it was built with and never replaces it.
	 */
	private final Item4 item;

	public DocumentArchive(Item4 item) {
		this.item = item;
	}

	public Item4 getItem() {
		return item;
	}
}
