package unnamed;

import java.util.AbstractList;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class NodeListWrapper extends AbstractList<Node> {
    private final NodeList list;

    /**
     * Without a list the wrapper is empty: size is 0 and get throws for any index.
     */
    NodeListWrapper() {
        this(null);
    }

    NodeListWrapper(NodeList list) {
        this.list = list;
    }

    @Override
    public Node get(int index) {
        if (list == null)
            throw new IndexOutOfBoundsException(index);
        return list.item(index);
    }

    @Override
    public int size() {
        return list == null ? 0 : list.getLength();
    }

    /**
     * Only element nodes pass, so text and comment nodes between elements are dropped.
     */
    Stream<Element> elementStream() {
        return stream().filter(Element.class::isInstance).map(Element.class::cast);
    }
}
