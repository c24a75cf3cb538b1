package unnamed;

public class Comparison {
    public TemplateNode left;
    public TemplateNode right;
    public Operator operator;
    /**
     * Carried over by resolve, but only logResult prints it; toString leaves it out.
     */
    private final boolean negate;

    public Comparison(Operator operator, boolean negate) {
        this.operator = operator;
        this.negate = negate;
    }

    // a copy whose operands are resolved against the item
    public static Comparison resolve(Comparison comparison, RuleSubject item) {
        // Operator and negation carry over and only the operands are resolved; the original
        // comparison is not changed.
        Comparison resolved = new Comparison(comparison.operator, comparison.negate);
        resolved.left = TemplateParser.resolve(comparison.left, item);
        resolved.right = TemplateParser.resolve(comparison.right, item);
        return resolved;
    }

    public boolean isComplete() {
        return operator != null && left != null && right != null;
    }

    public void swap() {
        TemplateNode node = left;
        left = right;
        right = node;
    }

    public String describeLeft() {
        // String.valueOf prints null for a missing operand instead of throwing.
        return String.valueOf(left);
    }

    public String describeRight() {
        return String.valueOf(right);
    }

    /**
     * operator must not be null here, unlike in toString, which prints ? for it.
     */
    public void logResult(Boolean result, int line) {
        Log.logger.debug(line + ": " + describeLeft() + (negate ? " not " : " ") + operator.getSymbol() + " "
                + describeRight() + " -> " + result);
    }

    @Override
    public String toString() {
        return describeLeft() + " " + (operator == null ? "?" : operator.getSymbol()) + " " + describeRight();
    }
}
