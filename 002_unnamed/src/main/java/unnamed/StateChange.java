package unnamed;

/**
 * This marker has no methods, so any class can implement it.
 */
public interface StateChange {
}
