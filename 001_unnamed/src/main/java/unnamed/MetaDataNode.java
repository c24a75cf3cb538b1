package unnamed;

import annotations2.NonNull;

/**
 * Node that stores metadata for other nodes.
 */
public class MetaDataNode extends BaseNode2
{
	public MetaDataNode()
	{
		super();/* Pre-conditions:
	None

Post-conditions:
Calls super().*/

	}

	public MetaDataNode(LongRange npos)
	{
		super(npos);
	}/* Pre-conditions:
	None

Post-conditions:
Calls super(npos).*/

	public MetaDataNode(@NonNull MetaDataNode node)
	{
		super(node);
	}/* Pre-conditions:
	1.node is not null.

Post-conditions:
Calls super(node).*/

	@Override
	public MetaDataNode copy()
	{
		return new MetaDataNode(this);
	}/* Pre-conditions:
	None

Post-conditions:
Returns a copy of this node.*/

	@NonNull
	@Override
	public NodeType getNodeType()
	{
		return NodeType.META_DATA;
	}/* Pre-conditions:
	None

Post-conditions:
Returns the node's type.*/
}
