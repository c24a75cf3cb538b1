/*
 * Marks a node as the heavy-data kind and keeps the BaseNode constructors; only the no-argument
 * constructor starts the node as not loaded.
 */
package unnamed;

import annotations.NotNull;

public class HeavyDataNode extends BaseNode {
	public HeavyDataNode() {
		this.setLoaded(false);
	}

	public HeavyDataNode(FileDescriptor descriptor) {
		super(descriptor);
	}

	public HeavyDataNode(HeavyDataNode copy) {
		super(copy);
	}

	@Override
	public HeavyDataNode copy() {
		// Goes through the copy constructor, so the copy keeps whatever state BaseNode copies from
		// this node.
		return new HeavyDataNode(this);
	}

	@Override
	@NotNull
	public NodeType getNodeType() {
		return NodeType.ALLNODE_HEAVY_DATA;
	}
}
