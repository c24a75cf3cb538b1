package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.java3d.BranchGroup;

// Plain stand-in for the renderer's node table: keeps, per renderer, the branch group each scene node was drawn with
public final class NodeMapper {

	/**
	 * Both levels use weak keys; a renderer's table is held only while that renderer is reachable
	 * elsewhere.
	 */
	private static final Map<Object, Map<Object, NodeMapping>> MAPPINGS = new WeakHashMap<>();

	private NodeMapper() {
	}

	/**
	 * Synchronized because WeakHashMap is not thread-safe; find takes the same class lock.
	 */
	public static synchronized void register(Object node, Object renderer, BranchGroup branchGroup) {
		// Registering a node again for the same renderer replaces its earlier mapping.
		MAPPINGS.computeIfAbsent(renderer, r -> new WeakHashMap<>()).put(node, new NodeMapping(node, branchGroup));
	}

	// the node's mapping in the renderer, null when the renderer has not drawn it
	public static synchronized NodeMapping find(Object node, Object renderer) {
		Map<Object, NodeMapping> nodes = MAPPINGS.get(renderer);
		return nodes == null ? null : nodes.get(node);
	}
}
