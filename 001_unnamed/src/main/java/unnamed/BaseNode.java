package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNode<C extends NodeContainer, N extends BaseNode<C, N>>
{
    private final N parent;
    private final NodeMatcher matcher;
    private final List<N> nodes = new ArrayList<>();
    private C content;

    protected BaseNode(final N parent) {
        this(parent, null);
    }

    protected BaseNode(final N parent, final NodeMatcher matcher) {
        this.parent = parent;
        this.matcher = matcher;
    }

    public N getParent() {
        return this.parent;
    }

    public C getContent() {
        return this.content;
    }

    public void setContent(final C content) {
        this.content = content;
    }

    public String getText() {
        return this.content == null ? "" : this.content.getTitle();
    }

    /**
     * Hands out the live list, so nodes added through it skip the matcher check in addChild.
     */
    public List<N> getNodes() {
        return this.nodes;
    }

    public ExportResult2 addChild(final N node, final int index) {
        // Without a matcher only null is refused; with one, the matcher alone decides, null
        // included.
        if (this.matcher == null ? node == null : !this.matcher.matches(node)) {
            return ExportResult2.SKIP;
        }
        // An index outside 0 to size appends instead of throwing; index equal to size also lands
        // at the end.
        if (index < 0 || index > this.nodes.size()) {
            this.nodes.add(node);
        }
        else {
            this.nodes.add(index, node);
        }
        return ExportResult2.SUCCESS;
    }

    public boolean isEmpty() {
        return this.nodes.isEmpty();
    }

    public void clear() {
        this.nodes.clear();
    }

    public abstract N copy();
}
