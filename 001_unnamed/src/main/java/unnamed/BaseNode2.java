package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public abstract class BaseNode2
{
	private static String state;

	protected long headerOffset;
	protected long endOffset;
	private boolean enabled = true;

	protected BaseNode2()
	{
		this(0, 0);
	}

	protected BaseNode2(long headerOffset, long endOffset)
	{
		this.headerOffset = headerOffset;
		this.endOffset = endOffset;
	}

	protected BaseNode2(LongRange range)
	{
		// The range's minimum becomes the header offset and its maximum the end offset.
		this(range.getMin(), range.getMax());
	}

	protected BaseNode2(BaseNode2 node)
	{
		this(node.headerOffset, node.endOffset);
		this.enabled = node.enabled;
	}

	public static String getState()
	{
		return state;
	}

	public abstract BaseNode2 copy();

	public abstract NodeType getNodeType();

	public long getPosition()
	{
		return headerOffset;
	}

	public long getEndOffset()
	{
		return endOffset;
	}

	/**
	 * Negative when the end lies before the header, which read reports as false.
	 */
	public long getLength()
	{
		return endOffset - headerOffset;
	}

	public String getName()
	{
		return String.valueOf(getNodeType());
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	protected void setFlag(boolean enabled)
	{
		this.enabled = enabled;
	}

	public File getPrimaryFile()
	{
		return null;
	}

	public File getSecondaryFile()
	{
		return null;
	}

	public boolean read(ByteSource stream) throws IOException
	{
		// Both offsets are overwritten before the check, so a false result still leaves the new
		// values in place.
		headerOffset = stream.readLong();
		endOffset = stream.readLong();
		return endOffset >= headerOffset;
	}

	public boolean write(DataOutputStream stream) throws IOException
	{
		// Same order as read: header offset, then end offset, 16 bytes in all.
		stream.writeLong(headerOffset);
		stream.writeLong(endOffset);
		return true;
	}

	@Override
	public String toString()
	{
		return getNodeType() + "[" + headerOffset + ", " + endOffset + "]";
	}
}
