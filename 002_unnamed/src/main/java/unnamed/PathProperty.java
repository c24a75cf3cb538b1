package unnamed;

/**
 * The part of an item's path a template asks for: its name or its type.
 */
public enum PathProperty {
    /**
     * The ordinals follow this order, so keep it if ordinals are stored.
     */
    PATH_NAME,
    PATH_TYPE
}
