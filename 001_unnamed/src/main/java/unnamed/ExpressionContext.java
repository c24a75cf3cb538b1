package unnamed;

import java.util.ArrayList;
import java.util.List;

// binds the option values of a factory into the operands of an expression
class ExpressionContext {

    private ExpressionContext() {
    }

    /**
     * Literals become new literals holding the formatted value of the first matching option key.
     * Other terms are bound child by child, and their children are replaced in place.
     */
    public static Term bind(Term term, CheckFactory factory) {
        if (term == null || factory == null) {
            // A missing term or factory leaves the term unchanged.
            return term;
        }
        if (term.isLiteral()) {
            String label = term.label();
            CheckItem item = factory.getOptionKeys().filter(key -> key.matches(label)).findFirst().orElse(null);
            // An unmatched label keeps the original literal.
            if (item == null) {
                return term;
            }
            Literal bound = new Literal(factory.format(item));
            bound.setWildcard(term.isWildcard());
            return bound;
        }
        List<Term> children = term.children();
        if (children != null) {
            List<Term> bound = new ArrayList<>();
            for (Term child : children) {
                bound.add(bind(child, factory));
            }
            term.replaceChildren(bound);
        }
        return term;
    }
}
