package unnamed;

import annotations.Experimental;
import annotations.NotNull;

import java.util.List;
import java.util.function.Function;

/**
 * An evaluator whose expressions are resolved by a target {@link Item3}.
 */
public class NodeEvaluator extends AbstractEvaluator implements ItemProvider, Availability
{

    private static final String defaultName;
    @NotNull
    protected static Function<MouseContext, List<MenuItem>> functionProvider;

    static
    {
        // decodes the default name
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (89 ^ mask));
            i++;
        }
        while (i < chars.length);
        defaultName = new String(chars).intern();
        functionProvider = ItemProvider.defaultFunctionProvider();
    }

    public NodeEvaluator(EditorInterface editorInterface)
    {
        super(editorInterface);
    }

    public NodeEvaluator(EditorView editorInterface, Shape target)
    {
        this(editorInterface);
        this.target = target;
    }

    @Override
    public void setValue(Object value)
    {
        if (value == null || Shape.class.isAssignableFrom(value.getClass()))
            target = (Shape) value;
    }

    @Override
    @Experimental
    public Object evaluate(String toEvaluate)
    {
        var shape = getBackingNode();
        if (shape == null) return null;
        else return shape.evaluate(toEvaluate);
    }

    public static void setFunctionProvider(@NotNull Function<MouseContext, List<MenuItem>> functionProvider)
    {
        NodeEvaluator.functionProvider = functionProvider;
    }

    @NotNull
    @Override
    public Function<MouseContext, List<MenuItem>> getFunctionProvider()
    {
        return functionProvider;
    }

    /**
     * Evaluates target property to a {@link String} through the backing {@link Item3}.
     *
     * @param toEvaluate A reference of an object. This may be constructed
     *                     using the argument format of {@link #evaluate(String)}.
     *
     * @return The result of the backing node, or {@code null} when the target
     * is not a {@link Item3}.
     */
    @Override
    @Experimental
    public Object evaluateString(String toEvaluate)
    {
        var shape = getBackingNode();
        if (shape == null) return null;
        else return shape.evaluateString(toEvaluate);
    }

    /**
     * Provides the name of the current selection or corresponding constant text.
     *
     * @return A fixed value if the evaluation target is not a {@link Item3}
     */
    @Experimental
    public String getName()
    {
        return target instanceof Item3 ? ((Item3) target).getName() : defaultName;
    }

    public Item3 getBackingNode()
    {
        if (!(target instanceof Item3))
            return null;
        else return (Item3) target;
    }

    /**
     * Provides the text of the backing node.
     *
     * @return {@link Item3#getText()}, or the empty {@link String} when the
     * target is not a {@link Item3}.
     */
    @Experimental
    public String getText()
    {
        var node = getBackingNode();
        return node == null ? "" : node.getText();
    }
}
