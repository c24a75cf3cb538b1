package unnamed;

/**
 * Node that only records where a section of a given type lies in the file.
 */
public class NodeRange extends BaseNode2
{
	private final NodeType type;

	public NodeRange(NodeType type, long headerOffset, long endOffset)
	{
		super(headerOffset, endOffset);
		this.type = type;
	}

	/**
	 * The type is shared with the other node; BaseNode2's copy constructor takes the offsets.
	 */
	public NodeRange(NodeRange node)
	{
		super(node);
		this.type = node.type;
	}

	/**
	 * Keeps the subtype, so a copied tree still reports the same node type.
	 */
	@Override
	public NodeRange copy()
	{
		return new NodeRange(this);
	}

	@Override
	public NodeType getNodeType()
	{
		return type;
	}
}
