package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Node containing a pointer to another node.
 */
public class PointerNode extends BaseNode2
{
	/**
	 * The type of the node being pointed to.
	 */
	protected NodeType type;

	/**
	 * The index of the node being pointed to.
	 */
	protected int index;
	private static final String[] strings;
	static
	{
		// Decodes the packed strings; each segment after the first is preceded by its length
		String[] strs = new String[2];
		int strcnt = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 2;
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
						mask = 120;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 56;
						break;
				}
				buffer[pos] = (char)(buffer[pos] ^ (106 ^ mask));
				pos++;
			}
			while(pos < buffer.length);
			strs[strcnt++] = (new String(buffer)).intern();
			start += segmentLength;
			if(start >= packedLength)
				break;
			segmentLength = packed.charAt(start);
		}
		strings = strs;
	}


	public PointerNode(NodeType type, int ref)
	{
		this(type, ref, 0, 0);
	} /* Pre-conditions:
		None.

	Post-conditions:
		Calls PointerNode(type, ref, 0, 0).*/

	public PointerNode()
	{
		this(NodeType.UNDEFINED);
	} /* Pre-conditions:
		None.

	Post-conditions:
		Calls PointerNode(NodeType.UNDEFINED).*/

	public PointerNode(NodeType type)
	{
		this(type, -1);
	} /* Pre-conditions:
		None.

	Post-conditions:
		Calls PointerNode(type, -1).*/

	public PointerNode(NodeType type, int ref, long headerOffset, long endOffset)
	{
		super(headerOffset, endOffset);
		this.type = type;
		this.index = ref;
	} /* Pre-conditions:
		None.

	Post-conditions:
		The node points to the node of type 'type', with an index of 'ref'.*/

	public PointerNode(@NonNull PointerNode node)
	{
		super(node);
		this.type = node.type;
		this.index = node.index;
	} /* Pre-conditions:
		node is not null.

	Post-conditions:
		'node' has been copied to this node.*/

	@Override
	public PointerNode copy()
	{
		return new PointerNode(this);
	} /* Pre-conditions:
		None.

	Post-conditions:
		Returns a copy of this node.*/

	@NonNull
	@Override
	public NodeType getNodeType()
	{
		return NodeType.POINTER;
	} /* Pre-conditions:
		None.

	Post-conditions:
		Returns the type of this node.*/

	public NodeType getType()
	{
		return type;
	} /* Pre-conditions:
		None.

	Post-conditions:
		Returns the type of the node being pointed to.*/

	public int getIndex()
	{
		return index;
	} /* Pre-conditions:
		None.

	Post-conditions:
		Returns the index of the node being pointed to.*/
	public void setIndex(int index) {this.index = index;}
	public boolean setIndexFrom(@ParamMemberTargetAlt BaseNode2 node) {
		if (node == null) {
			return false;
		}
		this.index = (int)node.getPosition();
		return true;
	}
	public boolean setIndexFromNode(@ParamMemberTargetAlt NodeRef node) {
		if (node == null) {
			return false;
		}
		return setIndexFrom(node.getNode());
	}
	@Override
	public boolean read(ByteSource stream) throws IOException
	{
		try {
			if(!super.read(stream))
				return false;
		} catch (IOException e) {
			throw passThrough(e);
		}

		this.index = stream.readInt();
		this.type = NodeFile.readNodeType((DataInputStream) stream);

		return true;
	} // read

	@Override
	public boolean write(DataOutputStream stream) throws IOException
	{
		try {
			if(!super.write(stream))
				return false;
		} catch (IOException e) {
			throw passThrough(e);
		}

		stream.writeInt(index);
		NodeFile.writeNodeType(stream, type);

		return true;
	} // write

	@Override
	public String toString()
	{
		return super.toString() + strings[1] + String.valueOf(this.type) + strings[0] + String.valueOf(this.index) + "";
	} // toString

	private static IOException passThrough(IOException e)
	{
		return e;
	}
}
