package unnamed;

// a locator node: the locator it holds (as 001 ItemBlock holds the job of the block it locates)
public class ContentHolder extends BaseNode2 {
	private final Locator locator;

	public ContentHolder(Locator locator) {
		this.locator = locator;
	}

	/**
	 * The copy keeps the same locator object as the node it was made from; super copies the base
	 * node state.
	 */
	public ContentHolder(ContentHolder node) {
		super(node);
		this.locator = node.locator;
	}

	public Locator getLocator() {
		return locator;
	}

	@Override
	public ContentHolder copy() {
		return new ContentHolder(this);
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.LOCATOR;
	}
}
