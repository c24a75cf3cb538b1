/*
 * Wraps a NodeContent in a tree node and forwards option keys, title, menu items and string
 * invocations to that content, so the node can stand in for it wherever Searchable, Evaluator,
 * Lifecycle, CheckFactory or Buildable is expected. The content is stored by the constructor, and
 * the forwarding methods read it back through getContent rather than keeping their own reference.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.Collection;
import java.util.stream.Stream;

public class DelegatingNode extends BaseNode<NodeContent, DelegatingNode> implements Searchable, Evaluator, Lifecycle, CheckFactory, Buildable
{
    public DelegatingNode() {
        this(null, null);
    }
    
    public DelegatingNode(final @ParamMemberTargetAlt DelegatingNode delegatingNode, final @ParamMemberTargetAlt NodeContent nodeContent) {
        super(delegatingNode);
        this.setContent(nodeContent);
    }
    
    @ParamMemberTargetAlt
    public NodeContainer getNode() {
        return super.getContent();
    }
    
    public String getLabel() {
        return super.getText();
    }
    
    @Override
    public Stream<CheckItem> getOptionKeys() {
        return super.getContent().streamOptions();
    }
    
    @Override
    public String getTitle() {
        return super.getContent().getTitle();
    }
    
    @Override
    public Collection<MenuEntry> getItems(final @ParamMemberTarget ClickContext actionContext) {
        // Menu items come only from content that implements Lifecycle; any other content yields an
        // empty list rather than null.
        if (super.getContent() instanceof Lifecycle) {
            return ((Lifecycle)super.getContent()).getItems(actionContext);
        }
        return CollectionUtils.listOf(new MenuEntry[0]);
    }
    
    @Override
    public Object invoke(final String s, final String... array) {
        return super.getContent().invoke(s, array);
    }
    
    public static DelegatingNode create() {
        return new DelegatingNode();
    }
    
    @Override
    public DelegatingNode copy() {
        // The new node receives this node's parent and content references, so it hangs under the
        // same parent and forwards to the same content.
        return new DelegatingNode(this.getParent(), this.getContent());
    }
}
