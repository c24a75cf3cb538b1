/*
 * A Sequence of child terms separated by commas and headed by a non-null Symbol, whose name serves
 * as the label. toString prints that label followed by the children joined with the separator, and
 * asGroup returns the list itself. resolveTerm maps text to a Symbol by trying KeywordTable first
 * and ObjectType second, and Literal.asGroup uses it to build these lists.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NamedList extends Sequence {

    @ParamMemberTarget
    protected Symbol term;

    @Override
    public boolean isEmpty() {
        // The constructor requires a non-null term, so label is null only when the Symbol's name
        // is null.
        return label() == null && super.isEmpty();
    }

    NamedList(@ParamMemberTarget Symbol term) {
        this(term, new ArrayList<>());
    }
    NamedList(@ParamMemberTarget Symbol term, List<Term> children) {
        super(children, ',');
        this.term = Objects.requireNonNull(term);
        // The check runs after the term is set, and a wildcard list is only logged with the
        // decoded prefix, not rejected.
        if (isWildcard())
            Log.logger.error(errorPrefix + this.toString());
    }

    public Symbol getTerm() {
        return this.term;
    }

    @Override
    @ParamMemberTargetAlt
    public String label() {
        return (getTerm() == null) ? null : getTerm().name();
    }

    @Override
    public boolean equals(Object other) {
        // Because of short-circuiting, the cast and the term comparison run only when Sequence's
        // equality already holds.
        return super.equals(other) && Objects.equals(this.getTerm(), ((NamedList)other).getTerm());
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the parent's hash with term, matching equals, which compares both.
        return Objects.hash(super.hashCode(), term);
    }

    @Override
    public String toString() {
        List<String> list = new ArrayList<>(children().size());
        for(Term child : children())
            list.add(child.toString());
        // The children are joined with the separator and an empty prefix and suffix, directly
        // after the label.
        return label() + IntParser.join(list, Character.toString(sep), "", "");
   }

   private static final String errorPrefix;

    @ParamMemberTargetAlt
    public static Symbol resolveTerm(String text) {
        Symbol symbol = KeywordTable.lookup(text);
        // KeywordTable wins when both tables know the text; the result is null only when neither
        // does.
        return symbol != null ? symbol : ObjectType.lookup(text);
    }

    @Override
    public NamedList asGroup() {
        return this;
    }

    static {
        // the prefix is stored XOR-encoded
        errorPrefix = decode("", 22);
    }

    private static String decode(String text, int key) {
        // Each char is XORed with key XOR a mask chosen by its index modulo 7. At index 5 with key
        // 22, chars are XORed with 65 ^ 22 = 87.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
