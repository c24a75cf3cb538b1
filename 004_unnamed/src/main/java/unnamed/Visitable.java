package unnamed;

import annotations.NotNull;

public interface Visitable {
    ComponentHost getNode();
    default void accept(@NotNull AppContext5 visitor) {
        visitor.visit(this);
    }
}
