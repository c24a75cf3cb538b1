package unnamed;

import java.util.function.Consumer;

import annotations.Nullable;

public interface Visited {
    @Nullable
    Visited getParent();

    void addChild(Visited child);

    void removeChild(Visited child);

    /**
     * By default a branch goes in as a single child.
     */
    default void addBranch(Visited branch) {
        addChild(branch);
    }

    boolean visit(Consumer<Visited> action, @Nullable Configurable forObject);

    /**
     * Unless overridden, apply is the same call as visit.
     */
    default boolean apply(Consumer<Visited> action, @Nullable Configurable forObject) {
        return visit(action, forObject);
    }
}
