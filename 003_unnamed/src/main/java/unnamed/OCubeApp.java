package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// the application's own scene nodes: the containers made around items (ContainerNode.wrapNode), in the order they came
public class OCubeApp {
	private static final OCubeApp INSTANCE = new OCubeApp();

	/**
	 * Copy-on-write, so readers can walk the list while nodes are added.
	 */
	private final List<ContainerNode> nodes = new CopyOnWriteArrayList<>();

	public static OCubeApp getInstance() {
		return INSTANCE;
	}

	// a new node joins the scene and its views hear of it
	public void addNode(ContainerNode node) {
		// A null node or one already present is ignored and fires nothing.
		if (node != null && !nodes.contains(node)) {
			nodes.add(node);
			node.fireChanged();
		}
	}
}
