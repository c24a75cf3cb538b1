/*
 * Objects exposing an EventSource node that hand themselves to a Session3 visitor.
 */
package unnamed;

import annotations.NotNull;

public interface Visitable
{
    EventSource getNode();

    default void accept(final @NotNull Session3 v) 
    {
        v.visit(this);
    }
}
