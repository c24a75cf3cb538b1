/*
 * Adds page lookups to the node evaluator: the expression text is parsed as a mode id, that mode
 * builds a filter over the current target, and the filter looks up the same text.
 */
package unnamed;

import annotations.Experimental;
import app.ModeFilter;

public class PageEvaluator extends NodeEvaluator
{

    public PageEvaluator(EditorView shapes)
    {
        super(shapes);
    }

    public PageEvaluator(EditorView editorInterface, Shape target)
    {
        this(editorInterface);
        this.target = target;
    }


    @Experimental
    public String lookupText(String toEvaluate)
    {
        // Non-numeric text throws NumberFormatException, and an id with no mode gives the empty
        // string.
        var valueProvider = findPage(Integer.parseInt(toEvaluate));
        if (valueProvider == null) return "";
        return valueProvider.lookup(toEvaluate);
    }

    public ModeFilter findPage(int ident)
    {
        var mode = AppContext5.getInstance().getMode(ident);
        if (mode == null) return null;
        return mode.createFilter(target);
    }
}
