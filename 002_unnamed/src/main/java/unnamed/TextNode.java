package unnamed;

import java.util.List;
import java.util.Objects;

public class TextNode implements TemplateNode {
    private String text;

    public TextNode(String text) {
        // Null becomes "", so getText, hashCode and isEmpty never meet null.
        this.text = text == null ? "" : text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public List<TemplateNode> getChildren() {
        // A text node is its only child, so getValues gives a one-element list of its text.
        return List.of(this);
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by text alone, which matches hashCode.
        return other instanceof TextNode node && Objects.equals(text, node.text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
