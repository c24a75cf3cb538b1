package unnamed;

/**
 * ToolState.wrap takes only objects of this type as inputs.
 */
public interface ToolInput {
}
