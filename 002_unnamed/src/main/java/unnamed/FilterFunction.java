package unnamed;

import java.util.function.Consumer;

// a named template filter: its argument count and what it does to the block it heads; registered in FilterRegistry
public class FilterFunction implements FunctionType {
    private final String name;
    /**
     * The declared count; nothing here checks it against the arguments of a call.
     */
    private final int argumentCount;
    private final Consumer<FilterBlock> action;

    public FilterFunction(String name, int argumentCount, Consumer<FilterBlock> action) {
        this.name = name;
        this.argumentCount = argumentCount;
        this.action = action;
    }

    /**
     * Looks the name up in FilterRegistry, ignoring case; null when nothing is registered under
     * it.
     */
    public static FilterFunction of(String name) {
        return FilterRegistry.getInstance().find(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public int getArgumentCount() {
        return argumentCount;
    }

    public void apply(FilterBlock block) {
        action.accept(block);
    }

    @Override
    public String toString() {
        return name;
    }
}
