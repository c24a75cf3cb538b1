package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class TreeNode4<TPayload extends NodePayload,TNode extends TreeNode4<TPayload,TNode>>
{ 
    public static final Policy defaultPolicy;

    private static final String[] messages;
    @Nullable
    protected TPayload payload;
    @NonNull
    protected final Policy policy;

    static
    {
        String[] decoded = new String[6];
        int count = unpack("", '\u0006', 91, decoded, 0);
        unpack("", '\u0004', 63, decoded, count);
        messages = decoded;
        defaultPolicy = new DefaultPolicy();
    }

    // splits a length-prefixed block of encoded strings and decodes each part
    private static int unpack(String packed, int length, int key, String[] out, int count)
    {
        int offset = 0;
        while (true)
        {
            out[count++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length())
                return count;
            length = packed.charAt(offset++);
        }
    }

    private static String decode(String encoded, int key)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

    protected TreeNode4(@Nullable TNode parent, @NonNull Policy policy)
    {
        if (parent != null)
            parent.visitAny(toTNode());

        this.policy = Objects.requireNonNull(policy);
    }

    protected TreeNode4(@Nullable TNode parent)
    {
        this(parent, defaultPolicy);
    }

    protected TreeNode4()
    {
        this(null);
    }

    protected final TNode toTNode()
    {
        return (TNode) this;
    }

    @NonNull
    public abstract TNode getParent();

    protected final VisitResult visitNode(@Nullable TNode node)
    {
        return visitNode(node, true);
    }

    protected abstract VisitResult visitNode(@Nullable TNode node, boolean isSubTree);

    @Nullable
    public TPayload getPayload()
    {
        return payload;
    }

    public boolean hasPayload()
    {
            return getPayload() != null;
    }

    @NonNull
    public Policy getPolicy()
    {
        return policy;
    }

    @Nullable
    public TPayload detachPayload()
    {
        TPayload old = payload;
        payload = null;
        return old;
    }

    public <C extends TPayload> C getPayloadAs(Class<C> clazz)
    {
        return payload != null && payload.getClass() == clazz ? (C) payload : null;
    }

    public boolean setPayload(@Nullable TPayload payload)
    {
        if (this.payload == payload)
            return false;

        detachPayload();
        this.payload = payload;
        return true;
    }

    public abstract Stream<TNode> getChildren();

    public abstract int getChildCount();

    public long countDescendants() {
        LongCounter counter = new LongCounter(0L);
        forEachDescendant((Consumer<TNode>) node -> counter.increment());
        return counter.get();
    }

    public final int getDepth() {
        return isRoot() ? 1 : getParent().getChildCount();
    }

    public final boolean isLeaf() {
        return getChildCount() == 0;
    }

    public String getLabel() {
        return "";
    }

    public boolean matches(String message) {
        return false;
    }

    @NonNull // if not attached, returns self
    public TNode getRoot()
    {
        final String margin = Attribute3.getMarker();
        TreeNode4<TPayload,TNode> node = this;

        // with a marker set, the first step is taken without the check
        for (boolean skipCheck = margin != null; skipCheck || node.getParent() != null; skipCheck = false)
            node = node.getParent();

        return (TNode) node;
    }

    @Nullable
    public TPayload getRootPayload()
    {
        return getRoot().getPayload();
    }

    public VisitResult evaluate()
    {
        if (isRoot())
            return VisitResult.SKIP;
        else
            return getParent().canAccept(toTNode()) ? VisitResult.SUCCESS : VisitResult.FAIL;
    }

    protected abstract boolean canAccept(@Nullable TNode node);

    @NonNull
    final public VisitResult visitAny(@Nullable TNode node)
    {
        return visitAt(node, -1);
    }

    @NonNull
    public abstract VisitResult visitAt(@Nullable TNode node, int neg);

    @NonNull
    final public TNode addNewChild()
    {
        return attach(newNode());
    }

    @Nullable
    public final TNode attach(@Nullable TNode node)
    {
        int index = getChildCount();
        return visitAt(node, index) == VisitResult.SUCCESS ? getChild(index) : null;
    }

    @Nullable
    public TNode addChild(@Nullable TPayload payload) {
        return insertChild(payload, getChildCount());
    }

    @Nullable
    public TNode insertChild(@Nullable TPayload payload, int index) {
        return tryAttach(payload, index) == VisitResult.FAIL ? null : getChild(index);
    }

    protected final boolean canSetPayload(@Nullable TPayload payload)
    {
        return getPolicy().acceptsPayload(payload);
    }

    protected final boolean acceptsPolicy(@Nullable Policy policy)
    {
        return getPolicy().acceptsPolicy(policy);
    }

    protected final boolean sharesPolicyOf(@Nullable final TNode node)
    {
        return node != null && acceptsPolicy(node.getPolicy());
    }

    public VisitResult tryAttach(@Nullable TPayload payload, int index)
    {
        if (!canSetPayload(payload))
            return VisitResult.FAIL;
        TNode node = newNode();
        node.setPayload(payload);
        if (visitAny(node) != VisitResult.SUCCESS)
            return VisitResult.FAIL;
        if (node.getPayload() != payload)
            Log.logger.error(messages[3]);
        return VisitResult.SUCCESS;
    }

    final public VisitResult attachPayload(@Nullable TPayload payload)
    {
        return tryAttach(payload, -1);
    }

    public abstract void detach();

    public void forEachMatching(@Nullable Predicate<TNode> directChildPredicate) {
        List<TNode> list = new ArrayList<>();
        getChildren().filter(directChildPredicate).forEach(list::add);
        list.forEach(child -> canAccept(child));
    }

    @Nullable
    public TNode findAncestor(@Nullable Predicate<TNode> predicate) {
        final String margin = Attribute3.getMarker();
        if (predicate == null)
            return null;

        TNode node = getParent();

        for (boolean skipCheck = margin != null; skipCheck || node != null; skipCheck = false)
        {
            if (predicate.test(node))
                return node;
            node = node.getParent();
        }

        return null;
    }

    @Nullable
    public <C> C findAncestorPayload(Class<C> clazz) {
        TNode node = findAncestor((TNode node1) -> node1 != null && node1.getPayload() != null && clazz.isAssignableFrom(node1.getPayload().getClass()));

        return node == null ? null : (C) node.getPayload();
    }

    @Nullable
    public TNode findDescendant(@Nullable Predicate<TNode> predicate, @NonNull ChildMode mode) {
        final String margin = Attribute3.getMarker();
        if (predicate == null)
            return null;

        TNode child = getChildren().filter(predicate).findFirst().orElse(null);
        if (mode == ChildMode.CHILD_DIRECT || child != null)
            return child;

        Iterator<TNode> iterator = getChildren().collect(Collectors.toList()).iterator();
        for (boolean skipCheck = margin != null; skipCheck || iterator.hasNext(); skipCheck = false)
        {
            TNode node = iterator.next().findDescendant(predicate, mode);
            if (node != null)
                return node;
        }

        return null;
    }

    @Nullable
    public TPayload findDescendantPayload(@Nullable Predicate<TNode> predicate, ChildMode mode) {
        TNode node = findDescendant(predicate, mode);
        return node == null ? null : node.getPayload();
    }

    @NonNull
    public List<TNode> findAll(@Nullable Predicate<TNode> predicate, boolean includeIndirectChildren) {
        final String margin = Attribute3.getMarker();
        if (predicate == null)
            return new ArrayList<>();

        List<TNode> result = getChildren().filter(predicate).collect(Collectors.toList());
        if (!includeIndirectChildren)
            return result;
        Iterator<TNode> iterator = getChildren().collect(Collectors.toList()).iterator();
        for (boolean skipCheck = margin != null; skipCheck || iterator.hasNext(); skipCheck = false)
        {
            List<TNode> list = iterator.next().findAll(predicate, includeIndirectChildren);
            result.addAll(list);
        }
        return result;
    }

    public long countMatching(@Nullable Predicate<TNode> predicate, boolean includeIndirectChildren) {
        return predicate == null ? 0 : getChildren().filter(predicate).count();
    }

    public void forEachDescendant(@Nullable Consumer<TNode> consumer) {
        if (consumer == null)
            return;

        getChildren().forEach(node -> { if (node != null) node.forEachNode(consumer, true); });
    }

    public void forEachChild(@Nullable Consumer<TNode> consumer) {
        if (consumer == null)
            return;
        getChildren().forEach(consumer);
    }

    public List<TNode> toList() {
        ArrayList<TNode> list = new ArrayList<>();
        getChildren().forEach(list::add);
        return list;
    }

    public void forEachSelfAndDescendant(@Nullable Consumer<TNode> consumer) {
        forEachNode(consumer, true);
    }

    public void forEachNode(@Nullable Consumer<TNode> consumer, boolean forEachSelfFirst) {
        if (consumer == null)
            return;
        if (forEachSelfFirst)
            consumer.accept(toTNode());
        forEachDescendant(consumer);
    }

    public boolean containsNode(TNode node) {
        return getChildren().anyMatch((TNode n) -> node == n);
    }

    public boolean isRoot() {
        return getParent() == null;
    }

    public boolean isEmpty() {
        return isLeaf();
    }

    protected abstract int indexOf(@NonNull final TNode child);

    // the root has index 0
    public final int getIndex() {
       return isRoot() ? 0 : getParent().indexOf(toTNode());
    }

    public abstract void clear();

    public abstract int getSize();

    public abstract int mapIndex(int index);

    public abstract boolean canSwap(final int index1, final int indexTo);

    public abstract boolean canMove(int index, final int toIndex);

    public boolean writeHeader(@NonNull DataOutputStream output) throws IOException {
        return true;
    }

    @Nullable
    public abstract TNode getChild(int index);

    public void print(PrintWriter writer) {
        writer.write(toTreeString());
    }

    public String toTreeString() {
        StringBuilder builder = new StringBuilder();
        appendTree(0, builder);
        return builder.toString();
    }

    public int getMaxChildren() {
        return 100;
    }

    protected void appendTree(int depth, StringBuilder builder) {
        final String indent = TextUtils.newlineIndent(depth);
        final String margin = Attribute3.getMarker();
        final int SIZE = getChildCount();
        boolean isLeaf = SIZE == 0;
        boolean expand = false;
        String newSymbol;
        if (isLeaf && margin == null)
            newSymbol = messages[2];
        else if (SIZE < getMaxChildren() && margin == null)
        {
            newSymbol = messages[5];
            expand = true;
        }
        else
            newSymbol = messages[4];

        builder.append(indent).append(newSymbol).append(toString());
        // children are listed only below the limit, otherwise just their count
        if (expand)
            this.getChildren().forEach(node -> node.appendTree(depth + 1, builder));
        else if (SIZE > 0)
            builder.append(indent+messages[0]+SIZE+messages[1]);
        if (Settings4.getCurrent() != null)
            Attribute3.setMarker("");
    }

    @Nullable
    public <C extends TNode> C findNodeOfType(@Nullable Class<C> clazz) {
        final String margin = Attribute3.getMarker();
        if (clazz == null)
            return null;
        TNode node = getParent();

        for (boolean skipCheck = margin != null; skipCheck || node != null; skipCheck = false)
        {
            if (clazz.isInstance(node))
                return (C) node;
            node = node.getParent();
        }

        return null;
    }

    public boolean writeSelf(DataOutputStream output) throws IOException {
        return false;
    }

    public TPayload readPayload(CountingInput input) throws IOException {
        return null;
    }

    public boolean writeNode(DataOutputStream output) throws IOException {
        return writeSelf(output) && writeChildren(output);
    }

    public boolean readNode(@NonNull CountingInput input) throws IOException {

        return input.available() != 0 &&
                this.readPayload(input) != null && this.readChildren(input);
    }

    public boolean writeChildren(DataOutputStream output) throws IOException {
        int size = getChildCount();

        ChunkHeader.write(output, size, 2);
        final String margin = Attribute3.getMarker();
        boolean skipCheck = margin != null;
        for (int i = 0; skipCheck || i < size; i++)
        {
            skipCheck = false;
            TNode child = getChild(i);
            if (child == null || !child.writeSelf(output) || !child.writeChildren(output))
                return false;
        }

        return true;
    }

    public boolean readChildren(CountingInput input) throws IOException {
        final String margin = Attribute3.getMarker();
        short size = (short) ChunkHeader.read(input, 2);
        if (input.available() == 0)
            return false;

        boolean skipCheck = margin != null;
        for (int i = 0; skipCheck || i < size; i++)
        {
            skipCheck = false;
            TNode child = newNode();
            visitAny(child);
            if (child.readPayload(input) == null)
            {
                canAccept(child);
                return false;
            }
            if (!child.readChildren(input))
                return false;
        }
        return true;
    }

    @NonNull
    public abstract TNode newNode();

    @Nullable
    final public TPayload clonePayload(@NonNull TNode node)
    {
        NodePayload payload = node.getPayload();
        if (payload == null)
            return null;

        try { return (TPayload) (payload.copy()); }
        catch (CloneNotSupportedException e)
        {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    public boolean copyFrom(@Nullable TNode node)
    {
        final String margin = Attribute3.getMarker();
        if (node == null)
            return false;

        detach();
        setPayload(clonePayload(node));
        boolean skipCheck = margin != null;
        for (int i = 0; skipCheck || i < node.getChildCount(); i++)
        {
            skipCheck = false;
            TNode child = node.getChild(i);
            TNode newNode = child.newNode();
            newNode.copyFrom(child);
            visitAny(newNode);
        }

        return true;
    }
}
