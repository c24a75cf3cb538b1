package unnamed;

import annotations.Experimental;

/**
 * Evaluates expressions against a target shape.
 */
public abstract class AbstractEvaluator extends EditorBinding
{
    private final static String scriptKey;
    protected Shape target = null;

    static
    {
        // decodes the script key
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (13 ^ mask));
            i++;
        }
        while (i < chars.length);
        scriptKey = new String(chars).intern();
    }

    public Shape getTarget()
    {
        return target;
    }

    public void setTarget(Shape target)
    {
        this.target = target;
    }

    @Override
    public Object asObject()
    {
        return getTarget();
    }

    public AbstractEvaluator(EditorInterface shapes)
    {
        super(shapes);
        target = null;
    }

    /**
     * Evaluates a {@link String} in the context of the current target.
     *
     * @param toEvaluate Any text whose evaluation result is wanted
     *
     * @return The evaluated object, or {@code null} when there is no target
     */
    @Experimental
    public Object evaluate(String toEvaluate)
    {
        if (target == null) return null;
        if (Evaluator.class.isAssignableFrom(target.getClass()))
        {
            return ((Evaluator) target).invoke(scriptKey, toEvaluate.split(""));
        } else return Resolver.resolve(toEvaluate, target);
    }

    /**
     * Evaluates target property to a {@link String}.
     *
     * @param toEvaluate A reference of an object. This may be constructed
     *                     using the argument format of {@link #evaluate(String)}.
     *
     * @return {@link Object#toString()} applied to the result of
     * {@link #evaluate(String)} or the empty {@link String} when the result
     * was {@code null}.
     */
    @Experimental
    public Object evaluateString(String toEvaluate)
    {
        var referent = evaluate(toEvaluate);
        if (referent == null) return new String("");
        return referent.toString();
    }
}
