package unnamed;

import annotations2.NonNull;

/**
 * Node that contains data-heavy attributes.
 */
public class HeavyDataNode extends BaseNode2
{
	// the places below this node
	private final NodeRef ref = new NodeRef(null, this);

	public HeavyDataNode()
	{
		this.setFlag(false);
	}/* Pre-conditions:
	None

Post-conditions:
Calls setFlag(false).*/

	public HeavyDataNode(LongRange npos)
	{
		super(npos);
	}/* Pre-conditions:
	None

Post-conditions:
Calls super(npos).*/

	public HeavyDataNode(HeavyDataNode node)
	{
		super(node);
		ref.assign(node.ref);
	}/* Pre-conditions:
	None

Post-conditions:
Calls super(node).*/

	@Override
	public HeavyDataNode copy()
	{
		return new HeavyDataNode(this);
	}/* Pre-conditions:
	None

Post-conditions:
Returns a copy of this node.*/

	@NonNull
	@Override
	public NodeType getNodeType()
	{
		return NodeType.ALLNODE_HEAVY_DATA;
	}/* Pre-conditions:
	None

Post-conditions:
Returns the node's type.*/

	public NodeRef getRef()
	{
		return ref;
	}
}
