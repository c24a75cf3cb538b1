package unnamed;

import annotations2.ParamMemberTarget;

import java.util.Objects;

/**
 * A record that pairs a name with a configuration.
 * 
 * @param name The name, must not be null
 * @param config The configuration associated with this name, must not be null
 */
record NamedConfig(
    @ParamMemberTarget    
    String name,
    @ParamMemberTarget    
    Config config
) {
    
    /**
     * Constructor with validation for required fields.
     * 
     * @throws NullPointerException if config or name is null
     */
    NamedConfig {
        Objects.requireNonNull(config);
        Objects.requireNonNull(name);
    }
}
