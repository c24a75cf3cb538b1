/*
 * Represents one condition in a tree of ElementCallback nodes: a Predicate on Component2 paired
 * with a ConditionType. matches treats a null predicate as accept-all, while evaluate wraps the
 * predicate's boolean result in a Literal term. toString relies on the format string that the
 * static initializer builds.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ConditionNode extends ElementCallback {
    protected @Nullable Predicate<Component2> getCondition() {
        return condition;
    }
    protected void setCondition(final @Nullable Predicate<Component2> condition) {
        this.condition = condition;
    }
    /**
     * Every constructor ends in the three-argument one, which replaces this initial value; the
     * no-argument constructor leaves it null.
     */
    protected @Nullable Predicate<Component2> condition = c -> true;
    protected @NonNull ConditionType type = ConditionType.UNKNOWN;

    /**
     * The boolean becomes its text form, so a passing test yields a Literal of "true" and a
     * failing one a Literal of "false".
     */
    Term evaluate(final @NonNull Component2 value){
        final boolean evaluatedValue = getCondition().test(value);
        return new Literal(Boolean.toString(evaluatedValue));
    }

    public ConditionNode(){
        this(null,null, ConditionType.IF);
    }
    /**
     * Takes the type as text and converts it with ConditionType.parse before delegating.
     */
    public ConditionNode(final @Nullable ElementCallback parent, final @Nullable Predicate<Component2> condition, final @Nullable String type){
        this(parent, condition, ConditionType.parse(type));
    }
    public ConditionNode(final @Nullable ElementCallback parent, final @Nullable Predicate<Component2> condition, final @NonNull ConditionType type){
        super(parent);
        this.condition = condition;
        this.type = type;
    }
    @Override
    public boolean matches(Component2 c) {
        // A null predicate matches every component, so a node built with the no-argument
        // constructor accepts everything.
        return condition==null||condition.test(c);
    }

    /**
     * Walks from this node up through getParent until it reaches null and adds one entry per
     * level, so a node with two ancestors yields a list of three.
     */
    List<Predicate<Component2>> getConditions() {
        final List<Predicate<Component2>> conditions = new ArrayList<>();
        ElementCallback current = this;
        while (current != null){
            conditions.add(condition);
            current = current.getParent();
        }
        return conditions;
    }

    @Override
    public String toString(){
        return String.format(format, type.name(), size(), condition);
    }

    @Override
    public ConditionNode copy(){
        return ConditionNode.createDefault();
    }
    public static ConditionNode createDefault(){
        return new ConditionNode();
    }
    private static final String format;
    public static final Predicate<?> ALWAYS_TRUE;

    // Decodes the format string
    static {
        final char[] chars = "".toCharArray();
        int pos = 0;
        // Each character is XORed with a fixed key combined with one of seven masks, picked by the
        // character's position modulo 7, and the result is interned.
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (91 ^ mask));
            pos++;
        } while (pos < chars.length);
        format = new String(chars).intern();
        ALWAYS_TRUE = o -> true;
    }
}
