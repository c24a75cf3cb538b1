package unnamed;

/**
 * Locator node: the job of the block it locates.
 */
public class ItemBlock extends BaseNode2
{
	private final CopyJob job;

	public ItemBlock(CopyJob job)
	{
		this.job = job;
	}

	public ItemBlock(ItemBlock node)
	{
		super(node);
		this.job = node.job;
	}

	public CopyJob getJob()
	{
		return job;
	}

	@Override
	public ItemBlock copy()
	{
		return new ItemBlock(this);
	}

	@Override
	public NodeType getNodeType()
	{
		return NodeType.LOCATOR;
	}
}
