package unnamed;

/**
 * An empty marker type; it declares no methods.
 */
public interface TaskRequest {
}
