package unnamed;

import org.jogamp.java3d.BranchGroup;

// a scene node and the branch group a renderer draws it with
public class NodeMapping {

	/**
	 * Both fields are final, so a mapping never changes; register a new one to replace it.
	 */
	public final Object node;
	public final BranchGroup branchGroup;

	public NodeMapping(Object node, BranchGroup branchGroup) {
		this.node = node;
		this.branchGroup = branchGroup;
	}
}
