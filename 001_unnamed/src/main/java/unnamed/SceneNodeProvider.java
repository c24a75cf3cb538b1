/*
 * Supplies Java 3D nodes of one type: attachOrCreate attaches a given node and returns it, or
 * creates a new node when given null.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

public interface SceneNodeProvider<T extends Node> {
	
	T createNode();

	void attach(T node);
	
	Class<? extends Node> nodeType();
	
	default T attachOrCreate(T branch) {
		if(branch != null) {
			attach(branch);
			return branch;
		}
		return createNode();
	}
	
	/**
	 * True when the provider's node type is BranchGroup or one of its supertypes.
	 */
	static boolean supports(SceneNodeProvider<?> provider, Class<BranchGroup> type) {
		return provider.nodeType().isAssignableFrom(type);
	}

}
