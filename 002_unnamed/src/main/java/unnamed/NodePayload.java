package unnamed;

/**
 * Content held by a tree node; copied when the node is cloned.
 */
public interface NodePayload
{
    /**
     * The checked exception lets a payload refuse to be copied; callers must handle it.
     */
    NodePayload copy() throws CloneNotSupportedException;
}
