package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XmlWriter {

    private XmlWriter() {
    }

    // appends <tag>value</tag> to the parent
    public static Element write(Document document, Element parent, String tag, Object value) {
        Element child = document.createElement(tag);
        child.setTextContent(value == null ? "" : String.valueOf(value));
        parent.appendChild(child);
        return child;
    }

    // the number the text holds: a whole number where it has no fraction, else a double; null where it holds none
    public static Number parseNumber(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String s = text.trim();
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public static Number parseNumber(String text, double defaultValue) {
        Number n = parseNumber(text);
        return n == null ? Double.valueOf(defaultValue) : n;
    }

    public static Integer parseInt(String text, int defaultValue) {
        Number n = parseNumber(text);
        return n == null ? defaultValue : n.intValue();
    }

    public static Float parseFloat(String text) {
        Number n = parseNumber(text);
        return n == null ? Float.valueOf(0f) : Float.valueOf(n.floatValue());
    }
}
