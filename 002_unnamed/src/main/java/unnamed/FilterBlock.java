package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import annotations.Nullable;

// a template block headed by a filter function: the blocks inside it are what the filter acts on
public class FilterBlock implements Visited {
    private final Visited parent;
    private final FunctionNode function;
    private final List<Visited> children = new ArrayList<>();

    public FilterBlock(Visited parent, FunctionNode function) {
        this.parent = parent;
        this.function = function;
    }

    public static FilterBlock create(Visited parent, FunctionNode function) {
        return new FilterBlock(parent, function);
    }

    public FunctionNode getFunction() {
        return function;
    }

    /**
     * The live list, not a copy; changes to it change the block.
     */
    public List<Visited> getChildren() {
        return children;
    }

    @Override
    public @Nullable Visited getParent() {
        return parent;
    }

    @Override
    public void addChild(Visited child) {
        children.add(child);
    }

    @Override
    public void removeChild(Visited child) {
        // Removes the first equal child only; a child that is not present is ignored.
        children.remove(child);
    }

    // this block, then the filter blocks inside it
    @Override
    public boolean visit(Consumer<Visited> action, @Nullable Configurable forObject) {
        action.accept(this);
        // Only nested FilterBlocks are visited; other children never reach the action.
        for (Visited child : children) {
            if (child instanceof FilterBlock) {
                child.visit(action, forObject);
            }
        }
        // Always true, whatever the action does.
        return true;
    }
}
