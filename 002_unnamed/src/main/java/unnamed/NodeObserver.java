package unnamed;

// told of a changed image node: attach when its name changes, detach when its image (and texture) is replaced
public interface NodeObserver {
	/**
	 * Both calls receive the same adapter type; which method is called tells the kind of change.
	 */
	void attach(NodeAdapter change);

	void detach(NodeAdapter change);
}
