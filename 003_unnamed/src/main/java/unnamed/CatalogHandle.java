package unnamed;

/**
 * Holds no state or behaviour; instances differ only by identity.
 */
public class CatalogHandle {
}
