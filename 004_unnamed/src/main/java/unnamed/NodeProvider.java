package unnamed;

import org.jogamp.java3d.Node;

/**
 * Adapts the getNodeType and updateNode pair to the SceneNodeProvider contract.
 */
public interface NodeProvider<T extends Node> extends SceneNodeProvider<T> {

	Class<? extends Node> getNodeType();

	void updateNode(T node);

	@Override
	default Class<? extends Node> nodeType() {
		return getNodeType();
	}

	@Override
	default void attach(T node) {
		updateNode(node);
	}
}
