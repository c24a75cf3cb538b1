/*
 * Leaf node holding a NamedList source. It accepts no children, never matches as a condition, and
 * exposes the source's term as an ObjectType and the source's children as terms. Instances come
 * from create, which refuses a null parent or source, or from createEmpty, which sets neither;
 * copy always returns such an empty node. Its two messages come from a table built in the static
 * initializer.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.List;

public class ValueNode extends TraversableNode
{
    private static final String[] strings;
    @ParamMemberTargetAlt
    private NamedList source;
    
    @Override
    public ExportResult2 addChild(final @ParamMemberTarget TraversableNode traversableNode, final int n) {
        // Always throws, so a value node stays a leaf of the tree.
        throw new UnsupportedOperationException(ValueNode.strings[1]);
    }
    
    @ParamMemberTarget
    public ObjectType getType() {
        // Assumes the source's term is an ObjectType; any other term raises ClassCastException.
        return (ObjectType)this.source.getTerm();
    }
    
    @ParamMemberTargetAlt
    public NamedList getSource() {
        return this.source;
    }
    
    @ParamMemberTargetAlt
    public List<Term> getChildren() {
        try {
            // A node without a source has no children list and returns null rather than an empty
            // list.
            if (this.source == null) {
                return null;
            }
        }
        catch (UnsupportedOperationException ex) {
            throw unwrap(ex);
        }
        return this.source.children();
    }
    
    protected ValueNode(final TraversableNode traversableNode, final @ParamMemberTargetAlt NamedList source) {
        super(traversableNode);
        this.source = source;
    }
    
    /**
     * A value node never counts as a matching condition.
     */
    @Override
    protected boolean matches(final CheckFactory checkFactory) {
        return false;
    }
    
    /**
     * Returns null instead of a node when either the parent or the source is null, so callers must
     * check the result.
     */
    public static TraversableNode create(final @ParamMemberTarget TraversableNode traversableNode, final @ParamMemberTargetAlt NamedList list) {
        try {
            try {
                if (traversableNode == null || list == null) {
                    return null;
                }
            }
            catch (UnsupportedOperationException ex) {
                throw unwrap(ex);
            }
        }
        catch (UnsupportedOperationException ex2) {
            throw unwrap(ex2);
        }
        return new ValueNode(traversableNode, list);
    }
    
    @Override
    public String toString() {
        // Formats the table's pattern with the source and its type's number.
        return String.format(ValueNode.strings[0], this.source, this.getType().getNumber());
    }
    
    @Override
    public ValueNode copy() {
        return createEmpty();
    }
    
    public static ValueNode createEmpty() {
        return new ValueNode(null, null);
    }
    
    /**
     * Returns its argument unchanged so callers can write throw unwrap(ex).
     */
    private static UnsupportedOperationException unwrap(final UnsupportedOperationException ex) {
        return ex;
    }
    
    // Decodes the string table.
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        // Single batch with key 1; each chunk's length is read from the character after the
        // previous chunk, starting at 17.
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // Uses the same seven-step mask cycle by character position as the other table,
                // with its own mask values.
                switch (pos % 7) {
                    case 0: {
                        mask = 111;
                        break;
                    }
                    case 1: {
                        mask = 102;
                        break;
                    }
                    case 2: {
                        mask = 84;
                        break;
                    }
                    case 3: {
                        mask = 95;
                        break;
                    }
                    case 4: {
                        mask = 9;
                        break;
                    }
                    case 5: {
                        mask = 54;
                        break;
                    }
                    default: {
                        mask = 123;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (1 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Stops after the last chunk, since there is no second batch here.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
