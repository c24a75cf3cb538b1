package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlHelper {

    private XmlHelper() {
    }

    public static Element getFirstElement(Element parent, String name) {
        if (parent == null) return null;
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    public static String getText(Element parent, String name) {
        Element e = getFirstElement(parent, name);
        return e == null ? null : e.getTextContent();
    }

    public static String getAttribute(Element e, String name) {
        // Null for an absent attribute, which getAttribute alone cannot tell from an empty one; e
        // must not be null.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public static double getNumber(Element parent, String name) {
        String text = getText(parent, name);
        // A missing or blank element reads as 0; other text that is not a number throws
        // NumberFormatException.
        if (text == null || text.trim().isEmpty()) return 0.0;
        return Double.parseDouble(text.trim());
    }

    public static double getDouble(Element parent, String name, double defaultValue) {
        String text = getText(parent, name);
        if (text == null || text.trim().isEmpty()) return defaultValue;
        return Double.parseDouble(text.trim());
    }

    public static int getInt(Element parent, String name) {
        String text = getText(parent, name);
        if (text == null || text.trim().isEmpty()) return 0;
        return Integer.parseInt(text.trim());
    }

    public static Element addTextElement(Element parent, String name, String text) {
        Element e = parent.getOwnerDocument().createElement(name);
        e.setTextContent(text);
        parent.appendChild(e);
        return e;
    }

    public static List<Node> wrapNodes(NodeList nodes) {
        List<Node> result = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i));
        }
        return result;
    }

    public static Element findChildByAttribute(Element root, String id) {
        if (root == null) return null;
        // Checks the root itself first, then depth-first through child elements; the first match
        // wins. id must not be null.
        if (id.equals(root.getAttribute("id"))) return root;
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element child) {
                Element found = findChildByAttribute(child, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
