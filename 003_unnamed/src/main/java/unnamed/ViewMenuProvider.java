package unnamed;

/**
 * This has no methods; it is package-private and only its type can be tested.
 */
interface ViewMenuProvider {
}
