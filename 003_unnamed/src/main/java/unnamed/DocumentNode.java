package unnamed;

// a node of the document tree the target selection walks (stations, scene items, item groups): the node above it and
// the context its coordinates are taken in
public class DocumentNode extends LeafProvider {

	// the node above this one; none at the top
	public DocumentNode getParent() {
		return null;
	}

	public boolean hasParent() {
		return getParent() != null;
	}

	// a node shown in no context has none
	public AppContext4 getCamera() {
		return null;
	}
}
