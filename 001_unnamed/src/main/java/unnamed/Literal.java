/*
 * A Term holding one piece of text, with a wildcard flag recomputed from that text on every
 * setText. Two literals are equal when their texts are equal. asGroup turns the text into a
 * NamedList when NamedList.resolveTerm finds a Symbol for it.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.List;
import java.util.Objects;

class Literal implements Term {

    @ParamMemberTargetAlt
    protected String text;
    protected boolean wildcard;

    @Override
    public boolean isLiteral() {
        return true;
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public String label() {
        return text;
    }

    @ParamMemberTargetAlt
    @Override
    public List<Term> children() {
        return null;
    }

    @Override
    public List<String> childTexts() {
        return null;
    }

    @Override
    public boolean setText(@ParamMemberTarget String s) {
        // A null text is rejected, and the current text and flag stay as they were.
        if (s == null) return false;
        this.text = s;
        // Recomputing here keeps the flag in step with the text; setWildcard can override it until
        // the next setText or refreshWildcard.
        refreshWildcard();
        return true;
    }

    @Override
    public boolean replaceChildren(@ParamMemberTarget List<Term> list) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return text.isEmpty();
    }

    @Override
    public boolean isWildcard() {
        return wildcard;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Literal))
            return false;
        return Objects.equals(this.text, ((Literal)other).text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }

    public Literal(@ParamMemberTarget String text) {
        // Null is rejected up front, since label, isEmpty and toString all read text.
        setText(Objects.requireNonNull(text));
    }

    @Override
    public String toString() {
        // Wraps the text in double quotes without escaping quotes inside it.
        return "\"" + text + "\"";
    }

    @ParamMemberTargetAlt
    @Override
    public NamedList asGroup() {
        Symbol symbol = NamedList.resolveTerm(text);
        // null when no symbol matches the text.
        return symbol == null ? null : new NamedList(symbol);
    }

    @Override
    public void setWildcard(boolean flag) {
        this.wildcard = flag;
    }

    @Override
    public boolean refreshWildcard() {
        String marker = Context.currentMarker();
        // When CollectionUtils.isEmpty reports the text as empty, the flag also needs a marker
        // from Context. Otherwise a '*' or '?' anywhere is enough: in that branch "a*" sets the
        // flag and "abc" clears it.
        if (CollectionUtils.isEmpty(text))
            wildcard = marker != null && (text.contains("*") || text.contains("?"));
        else
            wildcard = text.contains("*") || text.contains("?");
        return wildcard;
    }

    @Override
    public boolean isNested() {
        return false;
    }
}
