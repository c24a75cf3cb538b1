package unnamed;

import annotations.Nullable;

// a rule node that groups the attributes an object shows (PropertyEditorFactory adds one editor row per member)
public class AttributeGroupNode extends GroupNode {
    /**
     * The group may be null; parent and group go to GroupNode as they are.
     */
    protected AttributeGroupNode(final ElementCallback parent, final @Nullable Rule group) {
        super(parent, group);
    }
}
