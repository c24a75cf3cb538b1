package unnamed;

import geometry.Matrix4;

// a part a planning task made, with the placement it was made in; it stands for the part among the task's results
public class OutputEntry extends PatchEntry {
    /**
     * The placement given at construction; withContext passes the same matrix on.
     */
    private final Matrix4 transform;

    public OutputEntry(BaseSolid part, Matrix4 transform) {
        this(part, part.getContext(), transform);
    }

    private OutputEntry(PatchRegion region, Document5 document, Matrix4 transform) {
        super(region, document);
        this.transform = transform;
    }

    public Matrix4 getTransform() {
        return transform;
    }

    /**
     * Only the region changes; the document and the transform go over to the copy.
     */
    @Override
    public PatchEntry withContext(PatchRegion newContainer) {
        return new OutputEntry(newContainer, document, transform);
    }

    @Override
    protected String buildOptions(boolean detail) {
        return "";
    }

    @Override
    public String getTypeName() {
        // Uses the runtime class, so a subclass reports its own name.
        return getClass().getSimpleName();
    }
}
