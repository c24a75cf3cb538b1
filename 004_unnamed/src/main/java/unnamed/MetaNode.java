package unnamed;

// a node of the file's tree that stands for a located item: it holds that item's locator
public class MetaNode {
	private final Locator locator;

	public MetaNode(Locator locator) {
		this.locator = locator;
	}

	public Locator getLocator() {
		return locator;
	}
}
