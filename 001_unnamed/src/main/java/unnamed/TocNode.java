package unnamed;

import annotations2.NonNull;

/**
 * Node which stores pointers which point to nodes elsewhere in the hierarchy.
 */
public class TocNode extends BaseNode2
{
	// the places this node points to
	private final NodeRef ref = new NodeRef(null, this);

	public TocNode()
	{
		this(0, 0);
	}

	public TocNode(long headerOffset, long endOffset)
	{
		super(headerOffset, endOffset);
	}

	public TocNode(@NonNull TocNode node)
	{
		super(node);
		ref.assign(node.ref);
	}

	@Override
	public TocNode copy()
	{
		return new TocNode(this);
	}

	@NonNull
	@Override
	public NodeType getNodeType()
	{
		return NodeType.TOC;
	}

	public NodeRef getRef()
	{
		return ref;
	}
}
