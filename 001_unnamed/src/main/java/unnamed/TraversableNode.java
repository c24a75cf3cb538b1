/*
 * Abstract tree node whose children are leaf values and condition nodes. traverse walks the
 * children in order, hands each ValueNode to a consumer and descends into at most one condition
 * per IF chain. Subclasses decide through matches whether a condition holds for a given
 * CheckFactory.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.Iterator;
import java.util.function.Consumer;

public abstract class TraversableNode extends BaseNode<NodeContainer, TraversableNode>
{
    /**
     * Matcher passed to the superclass constructor of every node.
     */
    public static final NodeMatcher defaultFactory;
    
    TraversableNode() {
        this(null);
    }
    
    TraversableNode(final TraversableNode traversableNode) {
        super(traversableNode, TraversableNode.defaultFactory);
    }
    
    /**
     * Returns false for a null consumer, or as soon as a nested traversal returns false, and true
     * when the children run out. A condition of kind IF starts a new chain, and later conditions
     * in that chain are skipped once one has been entered. A non-null context marker enters the
     * first condition of each chain without asking matches. Example: IF (no match), then two
     * matching conditions: only the second child is entered. A ValueNode in between resets the
     * chain, so the next condition may be entered again.
     */
    public boolean traverse(final @ParamMemberTarget Consumer<TraversableNode> consumer, final @ParamMemberTargetAlt CheckFactory checkFactory) {
        final String marker = Context.getMarker();
        if (consumer == null) {
            return false;
        }
        // Set once a branch of the current IF chain has been taken.
        boolean branchTaken = false;
        final Iterator<TraversableNode> iterator = this.getNodes().iterator();
        boolean checkNext = marker == null;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return true;
                }
                checkNext = false;
                continue;
            }
            final TraversableNode traversableNode = iterator.next();
            if (traversableNode instanceof ValueNode valueNode) {
                consumer.accept(valueNode);
                branchTaken = false;
                if (marker == null) {
                    checkNext = true;
                    continue;
                }
            }
            if (traversableNode instanceof MemoryStore condition) {
                if (condition.conditionKind == ConditionKind.IF) {
                    branchTaken = false;
                }
                if (!branchTaken && (condition.matches(checkFactory) || marker != null)) {
                    branchTaken = true;
                    if (!condition.traverse(consumer, checkFactory)) {
                        return false;
                    }
                }
            }
            checkNext = true;
        }
    }
    
    /**
     * Decides whether a condition node's body is entered during traverse.
     */
    protected abstract boolean matches(final CheckFactory p0);
    
    static {
        defaultFactory = new NonNullMatcher();
    }
}
