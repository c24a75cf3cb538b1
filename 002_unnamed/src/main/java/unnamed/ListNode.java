package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes held in order; its text is theirs joined by the separator, and a slash separator makes it
 * a path.
 */
public class ListNode implements TemplateNode {
    private final List<TemplateNode> items = new ArrayList<>();
    private char separator;

    public ListNode() {
        // An empty list parts its items by spaces.
        this(' ', new String[0]);
    }

    public ListNode(char separator, String[] words) {
        this.separator = separator;
        for (String word : words) {
            // Each word becomes one text node, in order.
            items.add(new TextNode(word));
        }
    }

    public static ListNode wrap(TemplateNode node) {
        ListNode list = new ListNode();
        list.add(node);
        return list;
    }

    public void add(TemplateNode node) {
        items.add(node);
    }

    public TemplateNode get(int index) {
        return items.get(index);
    }

    public void set(int index, TemplateNode node) {
        items.set(index, node);
    }

    public TemplateNode remove(int index) {
        return items.remove(index);
    }

    public int size() {
        return items.size();
    }

    public TemplateNode last() {
        // An empty list answers null.
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TemplateNode item : items) {
            // A separator goes in only once some text exists, so leading items with empty text get
            // none: "" and "b" joined by '/' give "b", not "/b".
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(item.getText());
        }
        return text.toString();
    }

    @Override
    public List<TemplateNode> getChildren() {
        // The live list is returned, so changing it changes this node.
        return items;
    }

    @Override
    public boolean isList() {
        return true;
    }

    // a list parted by slashes is a path
    @Override
    public boolean isPath() {
        return separator == '/';
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListNode && ((ListNode) other).separator == separator
                && ((ListNode) other).items.equals(items);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal lists hash alike.
        return items.hashCode() * 31 + separator;
    }

    @Override
    public String toString() {
        return getText();
    }
}
