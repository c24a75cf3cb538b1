package unnamed;

// what a parent builder does with a child object the tree loader finds under it
public interface ChildHandler {
	/**
	 * The child is the loaded object; the parent is the builder it was found under.
	 */
	void handle(CacheEntry child, Builder parent);
}
