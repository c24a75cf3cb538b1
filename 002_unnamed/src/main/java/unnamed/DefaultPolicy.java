package unnamed;

import annotations.Nullable;

/**
 * The policy of plain tree nodes: any payload; only nodes under the same policy join one tree.
 */
public class DefaultPolicy implements Policy
{
    @Override
    public boolean acceptsPayload(@Nullable NodePayload payload)
    {
        return true;
    }

    @Override
    public boolean acceptsPolicy(@Nullable Policy policy)
    {
        // Identity, not equality: another DefaultPolicy instance is refused, and so is null.
        return policy == this;
    }
}
