package unnamed;

import org.jogamp.java3d.Node;

public class PickUserData {

	private PickUserData() {
	}

	// the user data of the node, or of the nearest parent that carries some
	public static Object getUserData(Node node) {
		for (Node n = node; n != null; n = parentOf(n)) {
			if (n.getUserData() != null) {
				return n.getUserData();
			}
		}
		return null;
	}

	// the path the picked node belongs to, found in its own or a parent's user data
	public static PathNode getPathNode(Node node) {
		// User data of other types is skipped and the walk keeps climbing.
		for (Node n = node; n != null; n = parentOf(n)) {
			if (n.getUserData() instanceof PathNode) {
				return (PathNode) n.getUserData();
			}
		}
		return null;
	}

	private static Node parentOf(Node node) {
		// A live Java 3D node throws on getParent without ALLOW_PARENT_READ, so the walk stops
		// there instead.
		if (node.isLive() && !node.getCapability(Node.ALLOW_PARENT_READ)) {
			return null;
		}
		return node.getParent();
	}
}
