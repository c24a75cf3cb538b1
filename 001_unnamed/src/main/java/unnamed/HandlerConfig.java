package unnamed;

import annotations2.ParamMemberTarget;

import geometry2.FloatPoint3;
import geometry2.FloatVector3;

import java.util.Objects;

/**
 * Immutable record that pairs a handler point with a settings vector.
 */
public record HandlerConfig(
    @ParamMemberTarget
    FloatPoint3 handler,
    @ParamMemberTarget
    FloatVector3 settings
) { 
    /**
     * Creates a new HandlerConfig with the specified parameters.
     * 
     * @throws NullPointerException if any parameter is null
     */
    public HandlerConfig{
        Objects.requireNonNull(handler);
        Objects.requireNonNull(settings);
    }
}
