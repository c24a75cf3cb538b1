package unnamed;

import java.util.List;

public abstract class LargeTextNode extends AbstractFileNode {
	// closes the node's document; each kind of node knows what it holds open
	public abstract void close();

	// the locators the node's document links to, in the order of its links
	public abstract List<Locator> getLocators();
}
