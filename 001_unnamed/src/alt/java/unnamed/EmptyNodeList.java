/*
 * A NodeList that reports a length of zero and returns null for any index requested.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class EmptyNodeList implements NodeList {
	final NodeListWrapper list;

	EmptyNodeList(NodeListWrapper list) {
		this.list = list;
	}

	@Override
	public Node item(int i) {
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}
}
