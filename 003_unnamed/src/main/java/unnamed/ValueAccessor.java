package unnamed;

/**
 * It declares no methods, so it adds no behaviour to an implementing type.
 */
public interface ValueAccessor {
}
