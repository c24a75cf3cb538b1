/*
 * Wraps a Rule as a node in the ElementCallback tree and exposes the rule's row kind and term
 * list. Such a node never matches a component and refuses child lookups, so it serves only as a
 * holder for its rule. Its two display strings come from a table that the static initializer
 * fills.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;

public class GroupNode extends ElementCallback {
    @Override
    public VisitResult getChild(final @NonNull ElementCallback child, final int index) {
        throw new UnsupportedOperationException(GroupNode.strings[0]);
    }
    /**
     * Reads straight through to the rule, so this needs a non-null group.
     */
    public @NonNull RowKind getInfo(){
        return group.getRowKind();
    }
    public @Nullable Rule getGroup(){
        return group;
    }
    public @Nullable List<Term> getEntries(){
        // Returns null rather than an empty list when no rule is attached.
        return (group==null) ? null: group.getNodes();
    }
    protected GroupNode(final ElementCallback parent, final @Nullable Rule group) {
        super(parent);
        this.group = group;
    }

    @Override
    protected boolean matches(Component2 c) {
        return false;
    }

    public static ElementCallback of(final @NonNull ElementCallback element, final @Nullable Rule rule) {
        // If either argument is null, this returns null instead of a node, so callers must check
        // the result.
        if(element==null||rule==null)return null;
        return new GroupNode(element, rule);
    }

    @Override
    public String toString(){
        return String.format(GroupNode.strings[1], group,getInfo().getValue());
    }
    @Override
    public GroupNode copy(){
        // Returns a node with no parent and no rule; the current rule is not carried over.
        return GroupNode.empty();
    }

    private @Nullable Rule group;

    public static GroupNode empty(){
        return new GroupNode(null,null);
    }

    private static final String[] strings;

    // Decodes the string table
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String data = "";
        final int dataLength = "".length();
        char chunkLength = '"';
        int index = -1;
        // The table is a run of chunks. The first chunk's length is the initial char value, and
        // after each chunk the next character gives the following chunk's length, which the
        // index++ at the top of the loop then skips.
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                // Uses the same position-modulo-7 scheme: each mask is combined with a fixed key
                // before the XOR.
                chars[pos] = (char) (chars[pos] ^ (66 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
