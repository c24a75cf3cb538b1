package unnamed;

public enum ValueFunction implements FunctionType {
    NAME(0),
    PROP(1),
    /**
     * PROP_ANCESTOR and PROP_ANCESTOR_IF_UNSET both take three arguments.
     */
    PROP_ANCESTOR(3),
    PROP_PARENT(2),
    PROP_ANCESTOR_IF_UNSET(3),
    PATH(0),
    GET_FLAG(1);

    private final int argumentCount;

    ValueFunction(int argumentCount) {
        this.argumentCount = argumentCount;
    }

    @Override
    public int getArgumentCount() {
        return argumentCount;
    }

    /**
     * Matching ignores case, so "prop_parent" finds PROP_PARENT. An unknown or null name gives
     * null.
     */
    public static ValueFunction of(String name) {
        if (name == null) {
            return null;
        }
        for (ValueFunction function : values()) {
            if (function.name().equalsIgnoreCase(name)) {
                return function;
            }
        }
        return null;
    }
}
