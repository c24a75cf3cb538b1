package unnamed;

/**
 * This is a marker type with no methods. Implementing it only declares the role.
 */
public interface ItemAttribute {
}
