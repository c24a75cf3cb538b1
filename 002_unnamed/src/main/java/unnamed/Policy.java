package unnamed;

import annotations.Nullable;

/**
 * Decides which payloads a tree node may hold and which nodes may join its tree.
 */
public interface Policy
{
    /**
     * Arguments may be null; each implementation decides what null yields.
     */
    boolean acceptsPayload(@Nullable NodePayload payload);

    boolean acceptsPolicy(@Nullable Policy policy);
}
