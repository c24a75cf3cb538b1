package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface TemplateNode {
    String getText();

    List<TemplateNode> getChildren();

    /**
     * Gives one text per child, in child order. A text node is its own child, so it yields just
     * its own text.
     */
    default List<String> getValues() {
        List<String> values = new ArrayList<>();
        for (TemplateNode child : getChildren()) {
            values.add(child.getText());
        }
        return values;
    }

    default boolean isText() {
        return false;
    }

    /**
     * Scalar follows isText unless a node overrides it.
     */
    default boolean isScalar() {
        return isText();
    }

    default boolean isList() {
        return false;
    }

    default boolean isPath() {
        return false;
    }

    /**
     * Only text of length zero counts as empty, and whitespace does not.
     */
    default boolean isEmpty() {
        return getText().isEmpty();
    }

    default FunctionNode asFunction() {
        return null;
    }
}
