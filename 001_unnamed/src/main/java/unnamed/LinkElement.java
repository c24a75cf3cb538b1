package unnamed;

/**
 * One link of a loaded node (ModuleScanner), under the element it belongs to, with the label it is shown with.
 */
public class LinkElement {
	private final LinkElement parent;
	private final Change link;
	private String label = "";

	public LinkElement(LinkElement parent, Change link) {
		this.parent = parent;
		this.link = link;
	}

	public void setLabel(String label) {
		// Null is stored as an empty label, so the label is never null.
		this.label = label == null ? "" : label;
	}
}
