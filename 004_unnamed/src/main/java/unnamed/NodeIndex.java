package unnamed;

// the content of a tagged file's tree root: 001's RootNode under the name TaggedBinaryFile gives it
public class NodeIndex extends RootNode {
	// the file's table of contents, one per index (GUESS: made with it)
	private final NodeList2 nodes = new NodeList2();

	public static TagTree rootOf(TagTree tree) {
		return tree.getRoot();
	}

	public static NodeList2 nodesOf(TagTree tree) {
		// This throws ClassCastException when the root's content is not a NodeIndex.
		return ((NodeIndex) tree.getRoot().getContent()).nodes;
	}
}
