/*
 * Tests whether a render stage is accepted, with a selection hook that does nothing unless
 * overridden.
 */
package unnamed;

public interface SelectionFilter {
    public boolean accepts(RenderStage stage);

    default public void onSelection(ActionOptions actionOptions) {
    }
}
