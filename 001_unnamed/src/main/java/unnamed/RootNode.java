package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Node which is at the top of the hierarchy.
 */
public class RootNode extends BaseNode2
{
	/**
	 * Primary file of this root.
	 */
	@ParamMemberTargetAlt
	protected File primaryFile;
	/**
	 * Secondary file of this root.
	 */
	@ParamMemberTargetAlt
	protected File secondaryFile;
	protected boolean enabled;

	@ParamMemberTargetAlt
	private Handle2 handle;
	private final List<NodeValue> values = new ArrayList<>();
	private final List<RootNode> children = new ArrayList<>();

	public static final int SIGNATURE = 1297304577;
	private static final String[] strings;
	static
	{
		// Decodes two packed strings with different keys; each segment after the first is preceded by its length
		String[] strs = new String[7];
		int strcnt = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 26;
		int key = 31;
		boolean secondPart = false;
		int start = -1;
		while(true)
		{
			start++;
			char[] buffer = packed.substring(start, start + segmentLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch(pos % 7)
				{
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 83;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 79;
						break;
					default:
						mask = 57;
						break;
				}
				buffer[pos] = (char)(buffer[pos] ^ (key ^ mask));
				pos++;
			}
			while(pos < buffer.length);
			strs[strcnt++] = (new String(buffer)).intern();
			start += segmentLength;
			if(start < packedLength)
			{
				segmentLength = packed.charAt(start);
				continue;
			}
			if(secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 4;
			key = 68;
			start = -1;
		}
		strings = strs;
	}


	public RootNode()
	{
		this(null, null, null, 0, 0);
	}/* Pre-conditions:
	None

Post-conditions:
Calls RootNode(null, null, null, 0, 0).*/

	public RootNode(@ParamMemberTargetAlt File primaryPath, @ParamMemberTargetAlt File secondaryPath)
	{
		this(primaryPath, secondaryPath, null, 0, 0);
	}/* Pre-conditions:
	None.

Post-conditions:
Calls RootNode(primaryPath, secondaryPath, null, 0, 0).*/

	public RootNode(@NonNull RootNode node)
	{
		super(node);
		this.primaryFile = node.primaryFile;
		this.secondaryFile = node.secondaryFile;
		this.enabled = node.enabled;
		this.handle = node.handle;
	}/* Pre-conditions:
	1.node is not null.

Post-conditions:
Calls super(node), and copies the members of 'node' to this node.*/

	public RootNode(@ParamMemberTargetAlt File primaryPath, @ParamMemberTargetAlt File secondaryPath, @ParamMemberTargetAlt Handle2 handle, long headerOffset, long endOffset)
	{
		super(headerOffset, endOffset);
		if(!setPrimaryFile(primaryPath))
			throw new IllegalArgumentException(strings[1] + String.valueOf(primaryPath));

		try {
			if(!setSecondaryFile(secondaryPath))
				throw new IllegalArgumentException(strings[3] + String.valueOf(secondaryPath));
		} catch (IllegalArgumentException ex) {
			throw passThrough(ex);
		}

		this.handle = handle;
	}/* Pre-conditions:
	1.primaryPath is null or an absolute path.
	2.secondaryPath is null or an absolute path.

Post-conditions:
Primary file and secondary file are set to primaryPath and secondaryPath, and handle is set to handle.
Throws IllegalArgumentException if either path is rejected.*/

	@Override
	public RootNode copy()
	{
		return new RootNode(this);
	}/* Pre-conditions:
	None

Post-conditions:
Returns a copy of this node.*/

	@Override
	@ParamMemberTargetAlt
	public File getPrimaryFile()
	{
		return primaryFile;
	}/* Pre-conditions:
	None.

Post-conditions:
Returns the root's primary file.*/

	@ParamMemberTargetAlt
	@Override
	public File getSecondaryFile()
	{
		return secondaryFile;
	}/* Pre-conditions:
	None.

Post-conditions:
Returns the root's secondary file.*/

	/**
	 * Returns whether or not this root has a valid handle associated with it.
	 * @return if this root has a valid handle associated with it.
	 */
	public boolean hasValidHandle()
	{
		return this.getHandle() != null && this.getHandle().isValid();
	}/* Pre-conditions:
	None.

Post-conditions:
Returns whether or not this root has a valid handle associated with it.*/

	/**
	 * Sets the primary path.
	 * @return {@code true} if the primary path was successfully set.
	 */
	public final boolean setPrimaryFile(@ParamMemberTargetAlt File primaryPath)
	{
		try {
			if(primaryPath != null && (!primaryPath.isAbsolute() || !FileChecks.isForbidden(primaryPath)))
				return false;
		} catch (IllegalArgumentException ex) {
			throw passThrough(ex);
		}

		primaryFile = primaryPath;
		return true;
	}/* Pre-conditions:
	None

Post-conditions:
If primaryPath is null, or is an absolute path accepted by FileChecks.isForbidden, sets the primary file to primaryPath.*/

	/**
	 * Sets the secondary path.
	 * @return {@code true} if the secondary path was successfully set.
	 */
	public final boolean setSecondaryFile(@ParamMemberTargetAlt File secondaryPath)
	{
		try {
			if(secondaryPath != null && (!secondaryPath.isAbsolute() || !CopyJob.isForbidden(secondaryPath.toPath())))
				return false;
		} catch (IllegalArgumentException ex) {
			throw passThrough(ex);
		}

		secondaryFile = secondaryPath;
		return true;
	}/* Pre-conditions:
	None

Post-conditions:
If secondaryPath is null, or is an absolute path accepted by CopyJob.isForbidden, sets the secondary file to secondaryPath.*/

	/**
	 * Sets the handle associated with this root.
	 */
	public final void setHandle(@ParamMemberTargetAlt Handle2 handle)
	{
		this.handle = handle;
	}/* Pre-conditions:
	None

Post-conditions:
Sets the handle associated with this root.*/

	/**
	 * Gets this root's handle.
	 * @return This root's associated handle, if any. May be {@code null}.
	 */
	@ParamMemberTargetAlt
	public Handle2 getHandle()
	{
		return this.handle;
	}/* Pre-conditions:
	None

Post-conditions:
Returns the handle associated with this root.*/

	@NonNull
	@Override
	public NodeType getNodeType()
	{
		return NodeType.ROOT;
	}/* Pre-conditions:
	None

Post-conditions:
Returns the node's type.*/

	@Override
	public final String getName()
	{
		return strings[5];
	}/* Pre-conditions:
	None

Post-conditions:
Returns the node's name.*/

	/**
	 * Returns the TOC node under the given {@code NodeRef}, creating it if it can't be found.
	 * @param root The {@code NodeRef} to search in for a TOC node.
	 * @return The found or created TOC node.
	 */
	@NonNull
	public static TocNode findOrCreateToc(@NonNull NodeRef root)
	{
		NodeRef ref = root.find(NodeType.TOC, SearchMode.CHILD_DIRECT);
		if(ref == null)
		{
			ref = new NodeRef(root, new TocNode());
		}

		TocNode node = (TocNode)ref.getNode();
		try {
			if(node == null)
				Log.LOGGER.error(strings[6]);
		} catch (IllegalArgumentException ex) {
			throw passThrough(ex);
		}
		return node;
	}/* Pre-conditions:
	1.root is not null.

Post-conditions:
Returns the TOC node, creating it if it can't be found.*/

	@Override
	public boolean isEnabled()
	{
		return this.enabled;
	}/* Pre-conditions:
	None

Post-conditions:
Returns whether this node is enabled.*/

	/**
	 * Returns the {@code NodeRef} to a Heavy Data node, creating it if it can't be found.
	 * @param root The {@code NodeRef} to search in for a Heavy Data node.
	 * @return The {@code NodeRef} to the found or created Heavy Data node.
	 */
	@NonNull
	public static NodeRef findOrCreateHeavyData(@NonNull NodeRef root)
	{
		NodeRef ref = root.find(NodeType.ALLNODE_HEAVY_DATA, SearchMode.CHILD_DIRECT);
		if(ref == null)
		{
			ref = new NodeRef(root, new HeavyDataNode());
		}

		HeavyDataNode node = (HeavyDataNode)ref.getNode();
		try {
			if(node == null)
				Log.LOGGER.error(strings[0]);
		} catch (IllegalArgumentException ex) {
			throw passThrough(ex);
		}
		return ref;
	}/* Pre-conditions:
	1.root is not null.

Post-conditions:
Returns the {@code NodeRef} to a Heavy Data node, creating it if it can't be found.*/

	@Override
	public String toString()
	{
		return super.toString() + strings[2] + String.valueOf(getPrimaryFile()) + strings[4] + String.valueOf(getSecondaryFile());
	}/* Pre-conditions:
	None

Post-conditions:
Returns a string describing this node, built from super.toString(), the primary file and the secondary file.*/

	public void addValue(NodeValue value)
	{
		values.add(value);
	}

	public void addChild(RootNode child)
	{
		children.add(child);
	}

	public List<NodeValue> getValues()
	{
		return values;
	}

	public List<RootNode> getChildren()
	{
		return children;
	}

	public static int getSignature()
	{
		return SIGNATURE;
	}

	private static IllegalArgumentException passThrough(IllegalArgumentException ex)
	{
		return ex;
	}
}
