package unnamed;

import annotations.Nullable;

/**
 * The property functions of the rule scripts and the number of arguments each one needs.
 */
public enum PropFunc implements Definable {
    /**
     * The number given to each constant is what getArgumentCount returns.
     */
    NAME(0),
    PROP(1),
    PATH(0),
    PROP_ANCESTOR(3),
    PROP_PARENT(2),
    PROP_ANCESTOR_IF_UNSET(3),
    GET_FLAG(1);

    private final int argumentCount;

    PropFunc(int argumentCount) {
        this.argumentCount = argumentCount;
    }

    @Override
    public int getArgumentCount() {
        return argumentCount;
    }

    @Nullable
    public static PropFunc fromName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        for (PropFunc f : values()) {
            // The match ignores case and surrounding spaces, so " prop_parent " finds PROP_PARENT;
            // an unknown name gives null.
            if (f.name().equalsIgnoreCase(name.trim())) {
                return f;
            }
        }
        return null;
    }
}
