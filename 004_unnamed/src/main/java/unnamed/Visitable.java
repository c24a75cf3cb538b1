package unnamed;

import annotations.NotNull;

public interface Visitable {
    RenderContext getNode();
    default void accept(@NotNull AppContext5 visitor) {
        visitor.visit(this);
    }
}
