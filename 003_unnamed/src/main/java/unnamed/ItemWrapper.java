package unnamed;

// what is kept beside an item or document: the document a table row shows, the item it stands for, the written
// content with the folder and name it was written under, and the origin, state and result texts of its export
public class ItemWrapper {
	private Document3 document;
	private Item4 item;
	private Object descriptor;
	public int itemId;
	public String label;
	public String origin;
	public byte[] content;
	public String workDir;
	public String outputName;
	public boolean finished;
	public boolean dirty;
	public boolean locked;
	public String summary;
	public String statistics;
	public String details;
	private boolean selected;
	// the list the document is kept in (subscriptions, autoloaded files, ...)
	private ItemKind2 kind;

	/**
	 * Only the document is set here. item, kind and descriptor stay null, and the public fields
	 * keep their defaults until assigned.
	 */
	public ItemWrapper(Document3 document) {
		this.document = document;
	}

	public Document3 getDocument() {
		return document;
	}

	public Item4 getItem() {
		return item;
	}

	public void setItem(Item4 item) {
		this.item = item;
	}

	public void setDescriptor(Object descriptor) {
		this.descriptor = descriptor;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		// selected must not be null, because unboxing a null Boolean throws.
		this.selected = selected;
	}

	public ItemKind2 getKind() {
		return kind;
	}

	public void setKind(ItemKind2 kind) {
		this.kind = kind;
	}
}
