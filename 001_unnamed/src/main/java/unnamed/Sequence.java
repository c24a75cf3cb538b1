package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class Sequence implements Term {

    protected final List<Term> children;

    protected final char sep;

    private boolean wildcard;

    protected Sequence(List<Term> children, char sep) {
        // Copied, so later changes to the caller's list do not reach this term.
        this.children = new ArrayList<>(children);
        this.sep = sep;
        // The flag comes from the initial children.
        refreshWildcard();
    }

    @Override
    public boolean isLiteral() {
        return false;
    }

    @Override
    public List<Term> children() {
        return children;
    }

    @Override
    public List<String> childTexts() {
        List<String> list = new ArrayList<>(children.size());
        for (Term child : children)
            list.add(child.toString());
        return list;
    }

    @Override
    public boolean setText(String text) {
        return false;
    }

    @Override
    public boolean replaceChildren(List<Term> list) {
        // A null list leaves the children unchanged and reports false.
        if (list == null) return false;
        children.clear();
        children.addAll(list);
        // Worked out again after each replacement so that isWildcard fits the new children.
        refreshWildcard();
        return true;
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public boolean isWildcard() {
        return wildcard;
    }

    @Override
    public void setWildcard(boolean flag) {
        // Set directly; the next refreshWildcard overwrites it from the children.
        this.wildcard = flag;
    }

    @Override
    public boolean refreshWildcard() {
        wildcard = false;
        // Every child is refreshed with no early stop, so each child's own flag is brought up to
        // date as well.
        for (Term child : children)
            if (child != null && child.refreshWildcard())
                wildcard = true;
        return wildcard;
    }

    @Override
    public boolean isNested() {
        for (Term child : children)
            if (child != null && !child.isLiteral())
                return true;
        return false;
    }

    @Override
    public boolean equals(Object other) {
        // The classes must match exactly: two different subclasses with the same children and
        // separator are unequal.
        if (other == null || other.getClass() != getClass())
            return false;
        Sequence that = (Sequence) other;
        return sep == that.sep && Objects.equals(children, that.children);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals; the wildcard flag is in neither.
        return Objects.hash(children, sep);
    }
}
