package unnamed;

// what a pick filter is asked about: the view (scene) a pick candidate belongs to
public interface PickFilter {
    /**
     * Returns Object, so callers cast it to the context type they expect.
     */
    Object getContext();
}
