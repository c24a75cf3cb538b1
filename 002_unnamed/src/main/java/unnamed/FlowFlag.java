package unnamed;

/**
 * A marker type that declares no methods.
 */
public interface FlowFlag {
}
