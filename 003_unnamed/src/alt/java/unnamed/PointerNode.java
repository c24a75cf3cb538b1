/*
 * Defines a node that refers to another node by the target's type tag and an int index, and adds
 * both to the BaseNode record. The constructors chain down to the four-argument one, so every path
 * sets both target fields and the BaseNode indices. The loadFrom methods take the index from a
 * resolved node or reference. The read and write methods extend the BaseNode layout with the index
 * and then the type tag, in the same order both ways. toString joins these fields with two decoded
 * separator strings.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PointerNode extends BaseNode {
	/**
	 * The tag of the node this pointer targets; loadFrom leaves it unchanged, so a caller changing
	 * the target must pass a matching type through a constructor.
	 */
	protected NodeType targetType;
	/**
	 * Index of the target node; -1 from the one-argument constructor means no target has been set
	 * yet.
	 */
	protected int targetIndex;
	private static final String[] lookupStrings;

	static {
		// XOR-decodes the packed lookup strings; segments after the first are preceded by their length
		String[] decoded = new String[2];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 2;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int slot = index % 7;
				chars[index] = (char) (chars[index] ^ (123 ^ (slot == 0 ? 9 : slot == 1 ? 27 : slot == 2 ? 88 : slot == 3 ? 77 : slot == 4 ? 116 : slot == 5 ? 111 : 98)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(position);
		}
		lookupStrings = decoded;
	}

	public PointerNode(NodeType type, int offset) {
		this(type, offset, 0L, 0L);
	}

	/**
	 * Chains to NodeType.UNDEFINED, then to -1 as the target index, then to 0 for both BaseNode
	 * indices.
	 */
	public PointerNode() {
		this(NodeType.UNDEFINED);
	}

	public PointerNode(NodeType type) {
		this(type, -1);
	}

	public PointerNode(NodeType ntype, int targetIndex, long index, long parentIndex) {
		super(index, parentIndex);
		this.targetType = ntype;
		this.targetIndex = targetIndex;
	}

	public PointerNode(@NotNull PointerNode copy) {
		super(copy);
		targetType = copy.targetType;
		targetIndex = copy.targetIndex;
	}

	@Override
	public PointerNode copy() {
		return new PointerNode(this);
	}

	@Override
	@NotNull
	public NodeType getNodeType() {
		return NodeType.POINTER;
	}

	public NodeType getTargetType() {
		return targetType;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public void setTargetIndex(int index) {
		this.targetIndex = index;
	}

	/**
	 * Copies the target's long index into the int field, so an index above Integer.MAX_VALUE keeps
	 * only its low 32 bits; a null node returns false and leaves the target as it was.
	 */
	public boolean loadFrom(@Nullable BaseNode n) {
		if (n == null) {
			return false;
		}
		this.targetIndex = (int) n.getIndex();
		return true;
	}

	/**
	 * Unwraps the reference and hands the node to the BaseNode overload, so a null reference or a
	 * null node inside it both give false.
	 */
	public boolean loadFrom(@Nullable NodeRef n) {
		if (n == null) {
			return false;
		}
		return this.loadFrom(n.getNode());
	}

	@Override
	public boolean read(CountingDataInputStream ins) throws IOException {
		if (!super.read(ins)) {
			return false;
		}
		targetIndex = ins.readInt();
		targetType = SectionFile.readTag((DataInputStream) ins);
		return true;
	}

	@Override
	public boolean write(DataOutputStream outs) throws IOException {
		if (!super.write(outs)) {
			return false;
		}
		outs.writeInt(targetIndex);
		SectionFile.writeTag(outs, targetType);
		return true;
	}

	@Override
	public String toString() {
		return super.toString() + lookupStrings[1] + targetType + lookupStrings[0] +
					 targetIndex + "";
	}
}
