package unnamed;

/**
 * What a manipulator panel moves: the target handed to its listener when the pivot changes.
 */
public interface ManipulatorTarget {
}
