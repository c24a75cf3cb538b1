package unnamed;

/**
 * A marker type with no methods.
 */
interface TableOwner {
}
