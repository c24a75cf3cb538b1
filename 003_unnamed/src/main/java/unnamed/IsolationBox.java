package unnamed;

// the part of a context's scene a layer dialog isolates: an item's bounds (MainFrame10 halves them first)
public class IsolationBox {

    private final Transform bounds;
    private final AppContext4 context;

    private IsolationBox(Transform bounds, AppContext4 context) {
        this.bounds = bounds;
        this.context = context;
    }

    /**
     * Null bounds give no box at all, so callers must check for null. A null context still gives a
     * box, which isResolved then rejects.
     */
    public static IsolationBox resolve(Transform bounds, AppContext4 context) {
        return bounds != null ? new IsolationBox(bounds, context) : null;
    }

    // the box names a part of a scene once it holds a point and lies in a context
    public boolean isResolved() {
        return Transform.isValid(bounds) && context != null;
    }

    public Transform getBounds() {
        return bounds;
    }

    public AppContext4 getContext() {
        return context;
    }
}
