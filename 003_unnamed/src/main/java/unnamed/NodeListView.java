/*
 * Read-only List view over a DOM NodeList: get and size call item and getLength on each use,
 * without copying. elementStream filters the nodes down to those that are Element instances.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class NodeListView extends AbstractList<Node> implements RandomAccess {
	private final NodeList nodes;

    NodeListView(NodeList nodes) {

    	this.nodes = nodes;
    }

    NodeListView() {

    	nodes = new NullNodeList(this);
    }

	@Override
	public Node get(int index) {
		return nodes.item(index);
	}

	@Override
	public int size() {
		return nodes.getLength();
	}

	public Stream<Element> elementStream() {
		return stream().filter(Element.class::isInstance)
						.map(Element.class::cast);
	}
}
