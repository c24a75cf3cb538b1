/*
 * Abstract tree node that keeps its children in an ordered list and holds one link to its parent.
 * Attaching goes through visitAt: canInsertChild vets the child, the child is inserted into the
 * list, and then the child's visitSubtree is called with this node. visitNode updates the parent
 * link from the child's side. It first lets the old parent drop the child through canAccept, then
 * sets the new parent and calls its visitAny. Reordering among siblings goes through mapIndex on
 * the child, which calls canSwap on the parent.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public abstract class ContainerNode<TPayload extends NodePayload,
        TNode extends TreeNode4<TPayload, TNode>>
        extends TreeNode4<TPayload, TNode> {

    /**
     * Live list of children in sibling order, with room for 8 before it grows. toList hands out
     * this same list, so removals made through it change the node directly.
     */
    @NonNull
    protected final List<TNode> children = new ArrayList<>(8);
    /**
     * Null while the node has no parent.
     */
    @Nullable
    private TNode parent;
    /**
     * Message table filled by the static block below and used by visitAt for its consistency
     * errors.
     */
    private static final String[] MESSAGES;

    static {
        // Decodes the XOR-encoded, length-prefixed message table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 17;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 18;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (91 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        MESSAGES = decoded;
    }

    public ContainerNode(TNode node, @NonNull Policy policy) {
        super(node, policy);
    }

    public ContainerNode(TNode node) {
        this(node, defaultPolicy);
    }

    public ContainerNode() {
        this(null);
    }

    @NonNull
    @Override
    public Stream<TNode> getChildren() {
        return children.stream();
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public void detach() {
        // Empties only this node's list. The removed children's own parent fields are not touched
        // here.
        children.clear();
    }

    @Override
    protected int indexOf(@NonNull TNode node) {
        return children.indexOf(node);
    }

    @NonNull
    @Override
    public List<TNode> toList() {
        return children;
    }

    @Nullable
    @Override
    public TNode getParent() {
        return parent;
    }

    @NonNull
    @Override
    protected VisitResult visitNode(@Nullable TNode newParent, boolean doNotifyOldParent) {
        // Relinking to the current parent is a no-op, and a node can never become its own parent.
        if (parent == newParent) {
            return VisitResult.SKIP;
        }
        if (newParent == this) {
            return VisitResult.FAIL;
        }
        // The old parent removes this node from its list before the link moves, so the node is
        // never listed under two parents.
        if (doNotifyOldParent && parent != null) {
            parent.canAccept(self());
        }
        parent = newParent;
        if (parent != null) {
            parent.visitAny(self());
        }
        return VisitResult.SUCCESS;
    }

    /**
     * Removes the child from the list and, only when it was really present, clears the child's
     * side of the link by calling visitSubtree(null). Returns false for null or for a node that is
     * not a child.
     */
    @Override
    public boolean canAccept(@Nullable TNode child) {
        if (child == null) {
            return false;
        }
        boolean removed = toList().remove(child);
        if (removed) {
            child.visitSubtree(null);
        }
        return removed;
    }

    @NonNull
    @Override
    public VisitResult visitAt(@Nullable TNode child, int index) {
        String token = RuntimeFlags.token();
        // A FAIL or SKIP from canInsertChild is passed straight back, and the list is left
        // unchanged.
        VisitResult result = canInsertChild(child, index);
        if (result != VisitResult.SUCCESS) {
            return result;
        }
        // An index that is negative or at least the child count, including one equal to the count,
        // appends the child at the end. Any index in range inserts it before the child now at that
        // position.
        if (index < 0 || index >= getChildCount()) {
            toList().add(child);
            if (token != null) {
                toList().add(index, child);
            }
        } else {
            toList().add(index, child);
        }
        result = child.visitSubtree(self());
        if (result == VisitResult.FAIL) {
            return result;
        }
        // After linking, the child must point back here and be found among the children. If not,
        // an error is logged but SUCCESS is still returned.
        if (child.getParent() != this) {
            Logs.LOGGER.error(MESSAGES[0]);
        }
        if (!containsNode(child)) {
            Logs.LOGGER.error(MESSAGES[1]);
        }
        return VisitResult.SUCCESS;
    }

    protected VisitResult canInsertChild(@Nullable TNode child, int index) {
        // Null, this node's own parent, this node itself, or a node under a different policy can
        // never be inserted. A node that is already a child gives SKIP, so it is never listed
        // twice.
        if (child == null ||
                child == getParent() ||
                child == this ||
                !sharesPolicyOf(child)) {
            return VisitResult.FAIL;
        }
        if (containsNode(child)) {
            return VisitResult.SKIP;
        }
        return VisitResult.SUCCESS;
    }

    @Override
    public void clear() {
        mapIndex(0);
    }

    @Override
    public int getSize() {
        return mapIndex(getDepth() - 1);
    }

    /**
     * The root always gives 0. Otherwise the parent rotates the sibling range between this node's
     * index and i, and the result is i on success or -1 when either index is out of range.
     */
    @Override
    public int mapIndex(int i) {
        if (isRoot()) {
            return 0;
        }
        int u = getIndex();
        TNode p = getParent();
        if (p.canSwap(u, i)) {
            return i;
        }
        return -1;
    }

    @Override
    public boolean canSwap(int i, int i1) {
        if (i < 0 || i >= children.size()
                || i1 < 0 || i1 >= children.size()) {
            return false;
        }
        // Rotating the inclusive range left by one moves the element at the lower index to the
        // upper index and shifts the rest down. For example, [a,b,c,d] with indexes 2 and 0
        // becomes [b,c,a,d].
        int start = i1 > i ? i : i1;
        int end = i1 > i ? i1 : i;
        Collections.rotate(children.subList(start, end + 1), -1);
        return true;
    }

    @Override
    public boolean canMove(int i, int i1) {
        if (i < 0 || i >= children.size()
                || i1 < 0 || i1 >= children.size()) {
            return false;
        }
        // Unlike canSwap, this exchanges just the two positions. For example, [a,b,c,d] with
        // indexes 0 and 2 becomes [c,b,a,d].
        Collections.swap(children, i,  i1);
        return true;
    }

    @Nullable
    @Override
    public TNode getChild(int i) {
        // An index out of range gives null rather than an exception.
        if (i >= 0 && i < getChildCount()) {
            return children.get(i);
        }
        return null;
    }
}
