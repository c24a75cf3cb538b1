package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {

    private XmlUtils() {
    }

    public static Element findFirstElement(Element parent, String tagName) {
        // getElementsByTagName searches all descendants in document order, not only children.
        NodeList nodes = parent.getElementsByTagName(tagName);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    // text of the first descendant with the tag, or null where there is none
    public static String getTagText(Element parent, String tagName) {
        Element e = findFirstElement(parent, tagName);
        return e == null ? null : e.getTextContent();
    }

    // text of the first direct child with the tag, or "" where there is none
    public static String getChildText(Element parent, String tagName) {
        // Only direct children are checked, and the result is "" rather than the null that
        // getTagText gives.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tagName.equals(((Element) n).getTagName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    public static double getDoubleTagText(Element parent, String tagName, double defaultValue) {
        String text = getTagText(parent, tagName);
        // A blank or unparseable text gives the default; the text is trimmed before parsing.
        if (text == null || text.isBlank()) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getIntValue(Element parent, String tagName) {
        String text = getTagText(parent, tagName);
        // A blank text gives 0, but non-numeric text throws NumberFormatException, unlike
        // getDoubleTagText.
        return text == null || text.isBlank() ? 0 : Integer.parseInt(text.trim());
    }

    public static String getAttribute(Element element, String name) {
        // DOM's getAttribute returns "" for a missing attribute, so hasAttribute is what makes
        // absence null.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    // appends a child element with the text; an empty name keeps the parent's own tag name
    public static Element appendChildElement(Element parent, String tagName, String text) {
        // The child is made by the parent's document. Null or empty text leaves it with no text
        // node.
        Element child = parent.getOwnerDocument().createElement(tagName.isEmpty() ? parent.getTagName() : tagName);
        if (text != null && !text.isEmpty()) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    public static List<Element> asList(NodeList nodes) {
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text, comment and other non-element nodes are skipped. The list is a snapshot of the
            // NodeList at this call.
            if (nodes.item(i) instanceof Element e) {
                list.add(e);
            }
        }
        return list;
    }
}
