package unnamed;

/**
 * An empty interface: implementing it adds no methods to a type.
 */
interface Target {
}
