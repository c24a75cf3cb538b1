package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PointerRecord extends Attribute3 {
	/**
	 * if this points to a index(e.g. a tag), then this is the expected type of the node at that index.
	 */
	protected NodeType type;
	/**
	 * the index this pointer refers to
	 */
	protected int index;

	public PointerRecord() {
		this(NodeType.UNDEFINED);
	}
	public PointerRecord(NodeType type) {
		this(type,-1);
	}
	public PointerRecord(NodeType type, int index) {
		this(type,index,0,0);
	}
	public PointerRecord(NodeType type, int index, long created, long modified) {
		super(created,modified);
		this.type = type;
		this.index = index;
	}
	public PointerRecord(@NonNull PointerRecord other) {
		super(other);
		this.type = other.type;
		this.index = other.index;
	}

	@Override
	public PointerRecord copy() {
		return new PointerRecord(this);
	}

	@Override
	@NonNull
	public NodeType getKind() {
		return NodeType.POINTER;
	}

	public NodeType getType() {
		return type;
	}
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * assigns another attribute's identifier to this instance as its index.<br>
	 * NOTE: this does not verify the other pointers integrity.<br>
	 * @param other the other pointers blank-node
	 * @return false if other is null, otherwise true.
	 */
	public boolean assignFrom(@Nullable Attribute3 other) {
		if(other==null)return false;
		index = (int) other.getIdentifier();
		return true;
	}
	public boolean assignFromNode(@Nullable Node5 node) {
		if(node==null)  return false;
		Attribute3 id = node.getAttribute();
		return assignFrom(id);
	}

	@Override
	public boolean read(CountingInput stream) throws IOException {
		if(!super.read(stream)) {
			return false;
		}
		index = stream.readInt();
		type = NodeFileBase.readNodeType((DataInputStream) stream);
		return true;
	}

	@Override
	public boolean write(DataOutputStream o) throws IOException {
		if(!super.write(o)) {
			return false;
		}
		o.writeInt(index);
		NodeFileBase.writeNodeType(o,type);
		return true;
	}

	@Override
	public String toString() {
		return super.toString()+labels[1]+type+labels[0]+index;
	}
	private static final String[] labels;

	// decodes the stored labels
	static {
		String[] names = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0002';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			int end = charCount;
			char[] buffer = chars;
			int seed = 76;
			int state;
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int key = seed;
					char[] target = buffer;
					int at = pos;
					while (true) {
						char c = target[at];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 81;
								break;
							case 1:
								mask = 13;
								break;
							case 2:
								mask = 107;
								break;
							case 3:
								mask = 84;
								break;
							case 4:
								mask = 21;
								break;
							case 5:
								mask = 93;
								break;
							default:
								mask = 44;
								break;
						}
						target[at] = (char) (c ^ (key ^ mask));
						pos++;
						if (seed != 0) {
							break;
						}
						key = seed;
						target = buffer;
						at = seed;
					}
					state = 1;
					continue;
				}
				if (end <= pos) {
					names[count++] = new String(buffer).intern();
					if ((offset += partLength) < packedLength) {
						partLength = packed.charAt(offset);
						break;
					}
					labels = names;
					break outer;
				}
				state = 0;
			}
		}
	}

}
