package unnamed;

import java.util.EnumMap;

/**
 * A specialized EnumMap implementation that stores values keyed by enum constants, using Category as the key type.
 * The map stores ObjectBox values and provides the registry's default ObjectBox when no mapping exists,
 * eliminating the need for null checks on lookups.
 */
class DefaultingEnumMap extends EnumMap<Category,ObjectBox<TextureHolder>> {
        
    /**
     * Constructs a new DefaultingEnumMap with the specified key type.
     * This constructor initializes an empty map with the given enum key class.
     * 
     * @param registry The registry instance that owns this map
     * @param r The enum key class, must not be null
     */
    DefaultingEnumMap(final Registry4 registry, final Class<Category> r) {
        this.registry = registry;
        super(r);
    }
    
    /**
     * Retrieves the value associated with the specified key, or returns a default value if the key is not found.
     * If no mapping exists for the key, the default ObjectBox of the registry is returned.
     * 
     * @param o The key whose associated value is to be returned
     * @return The value associated with the key, or a default value if no mapping exists
     */
    @Override
    public ObjectBox<TextureHolder> get(final Object o) {
        final ObjectBox<TextureHolder> s = super.get(o);
        return (null != s) ? s : Registry4.defaultBox;
    }
    
    /** The registry instance that owns this map. */
    final Registry4 registry;
    
}
