/*
 * Marks a node as the metadata kind, with BaseNode holding all state and MetaDataNode only fixing
 * the node type and copy class.
 */
package unnamed;

import annotations.NotNull;

public class MetaDataNode extends BaseNode {
	public MetaDataNode() {
	}

	public MetaDataNode(FileDescriptor descriptor) {
		super(descriptor);
	}

	public MetaDataNode(@NotNull MetaDataNode copy) {
		super(copy);
	}

	@Override
	public MetaDataNode copy() {
		return new MetaDataNode(this);
	}

	@Override
	@NotNull
	public NodeType getNodeType() {
		return NodeType.META_DATA;
	}
}
