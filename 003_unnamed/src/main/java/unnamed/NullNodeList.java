package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An always-empty node list: every index gives null and the length is 0.
 */
final class NullNodeList implements NodeList {
	private final NodeListView owner;

	NullNodeList(NodeListView owner) {
		this.owner = owner;
	}

	@Override
	public Node item(int index) {
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}
}
