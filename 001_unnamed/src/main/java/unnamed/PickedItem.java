package unnamed;

/**
 * Marker interface: it declares no methods.
 */
public interface PickedItem {
}
