/*
 * Represents a binary comparison: an Operator between a left and a right Term, optionally negated.
 * As a Term it is never a literal, placeholder, wildcard or nested node, has no group form and
 * refuses child replacement. Of the Term mutators, only setText changes it, by switching the
 * operator. copyWith makes a shallow copy and rebinds both operands through ExpressionContext.bind
 * with a CheckFactory, leaving the source's fields untouched. Display strings come from a static
 * table decoded once at class load.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class Expression implements Term {

    public String leftText() {
        return Objects.toString(left);
    }

    @ParamMemberTargetAlt
    public static Expression copyWith(Expression expression, CheckFactory factory) {
        // copies the expression and binds the factory into the copy's operands
        if (factory == null) return null;
        // The copy shares the source's operand objects; apply reassigns only the copy's fields, so
        // the source keeps its original operands.
        Expression copy = new Expression(expression);
        copy.apply(factory);
        return copy;
    }

    public Result apply(CheckFactory factory) {
        // Always returns SUCCESS; whether an operand actually changes is up to
        // ExpressionContext.bind.
        left = ExpressionContext.bind(left, factory);
        right = ExpressionContext.bind(right, factory);
        return Result.SUCCESS;
    }

    public String rightText() {
        return Objects.toString(right);
    }

    public boolean isValid() {
        // All three parts must be set; a null operator passed to the constructor becomes UNDEFINED
        // and so fails here.
        return (operator != Operator.UNDEFINED && left != null && right != null);
    }

    public void logDebug(Boolean result, int idx) {
        // result must be non-null, since toString is called on it.
        Log.logger.debug(String.format(texts[0], idx, toString(), result.toString()));
    }

    @ParamMemberTarget
    protected Operator operator;
    @ParamMemberTargetAlt
    protected Term left;
    @ParamMemberTargetAlt
    protected Term right;
    protected boolean negated;


    @Override
    public String toString() {
        // The format takes four arguments in order: the left text, the negation text (texts[1] or
        // empty), the operator symbol and the right text. Objects.toString renders a missing
        // operand as "null".
        return String.format(texts[2],
                leftText(), negated ? texts[1] : "", operator.symbol(), rightText());
    }

    public Expression(Operator operator, boolean isNegated) {
        // A null operator is stored as UNDEFINED, so operator.symbol() in toString and label never
        // meets null.
        this.operator = (operator == null) ? Operator.UNDEFINED : operator;
        this.negated = isNegated;
    }
    public Expression(Operator operator) {
        this(operator, false);
    }
    public Expression(Expression source) {
        this.operator = source.operator;
        this.negated = source.negated;
        this.left = source.left;
        this.right = source.right;
    }

    /**
     * Only the operands move; the operator and the negation flag stay as they are.
     */
    public void swapOperands() {
        Term temp = left;
        left = right;
        right = temp;
    }

    @Override
    public boolean isLiteral() {
        return false;
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public String label() {
        return operator.symbol();
    }

    @Override
    public List<Term> children() {
        List<Term> terms = new ArrayList<>(3);
        terms.add(left);
        // The operator appears as a new Literal of its symbol between the operands, so the list
        // always has three entries, with null for a missing operand.
        terms.add(new Literal(operator.symbol()));
        terms.add(right);
        return terms;
    }

    @Override
    public List<String> childTexts() {
        List<String> list = new ArrayList<>(3);
        // Unlike children, this calls toString on the operands directly, so a missing operand
        // throws NullPointerException.
        list.add(left.toString());
        list.add(operator.symbol());
        list.add(right.toString());
        return list;
    }

    @Override
    public boolean setText(String operatorText) {
        // Text for which fromSymbol returns UNDEFINED is rejected, and the current operator is
        // kept.
        Operator parsed = Operator.fromSymbol(operatorText);
        if (parsed == Operator.UNDEFINED)
            return false;
        this.operator = parsed;
        return true;
    }

    @Override
    public boolean replaceChildren(List<Term> children) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when neither operand nor the operator is set; the negation flag is not
        // considered.
        return (left == null && right == null && operator == Operator.UNDEFINED);
    }

    @Override
    public boolean isWildcard() {
        return false;
    }

    @Override
    public void setWildcard(boolean flag) {
        // no op
    }

    @Override
    public boolean refreshWildcard() {
        return false;
    }

    @ParamMemberTargetAlt
    @Override
    public NamedList asGroup() {
        return null;
    }

    @Override
    public boolean isNested() {
        return false;
    }

    private static final String[] texts;
    static {
        // the texts are stored XOR-encoded; each text after the first is prefixed by its length
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        // The first text is 22 chars long, each later one is preceded by a single length char, and
        // three texts are expected in all.
        int length = 22;
        int pos = 0;
        while (true) {
            decoded[count++] = decode(packed.substring(pos, pos + length), 20);
            pos += length;
            if (pos >= packed.length())
                break;
            length = packed.charAt(pos);
            pos++;
        }
        texts = decoded;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 57;
                    break;
            }
            // Each char is XORed with key XOR a mask chosen by its index modulo 7. At index 3 with
            // key 20, chars are XORed with 104 ^ 20 = 124.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
