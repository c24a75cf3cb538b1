package unnamed;

import java.util.function.Predicate;

/**
 * A layer made for one region of a document; subclasses give its options, type name and a copy
 * bound to another region.
 */
public abstract class PatchEntry {
    protected PatchRegion region;
    protected Document5 document;

    protected PatchEntry(PatchRegion region, Document5 document) {
        this.region = region;
        this.document = document;
    }

    public PatchRegion getRegion() {
        return region;
    }

    // the region the entry was made for, as the groups look entries up by it
    public PatchRegion getLocator() {
        return region;
    }

    public BaseSolid getSolid() {
        // Null when the region is not a solid.
        return region instanceof BaseSolid solid ? solid : null;
    }

    public BaseSolid getShape() {
        return getSolid();
    }

    public Document5 getDocument() {
        return document;
    }

    public abstract PatchEntry withContext(PatchRegion newContainer);

    protected abstract String buildOptions(boolean detail);

    public abstract String getTypeName();

    public String describe(String input) {
        return input;
    }

    public boolean isActive() {
        return true;
    }

    public boolean isIsolated() {
        return false;
    }

    /**
     * Looks only at whether the entry is active, not at the vertex: while active, every point
     * passes.
     */
    public Predicate<Vertex> filterPredicate() {
        return v -> isActive();
    }

    /**
     * Takes over the other entry's region and document; a null entry leaves this one unchanged and
     * gives false.
     */
    protected boolean copyFrom(PatchEntry l) {
        if (l == null) return false;
        this.region = l.region;
        this.document = l.document;
        return true;
    }

    public void refresh(boolean update, boolean full) {
    }
}
