/*
 * Exposes a host node and, by default, passes itself to a visitor's visit.
 */
package unnamed;

import annotations.NotNull;

public interface Visitable {
    ComponentHost getNode();
    default void accept(@NotNull ViewVisitor visitor) {
        visitor.visit(this);
    }
}
