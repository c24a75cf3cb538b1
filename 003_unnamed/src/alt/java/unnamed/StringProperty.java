/*
 * Stores a String value as a property and writes it with NodeType.writeString, reading it back
 * with NodeType.readString. getValue passes the stored value through PathUtils.toText, so writes
 * go through that conversion. A null codec is swapped for a new DefaultCodec, as in the
 * short-valued property.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

public class StringProperty extends ValueProperty<String> {
	private static final String MAGIC_NAME;

	static {
		// XOR-decodes the stored type name
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int slot = index % 7;
			chars[index] = (char) (chars[index] ^ (40 ^ (slot == 0 ? 75 : slot == 1 ? 5 : slot == 2 ? 106 : slot == 3 ? 119 : slot == 4 ? 68 : slot == 5 ? 66 : 1)));
			index++;
		} while (index < chars.length);
		MAGIC_NAME = new String(chars).intern();
	}

	public StringProperty(@Nullable NodeType type, @NotNull ActionSource codec, long index, long name) {
		super(type, codec != null ? codec : new DefaultCodec(), index, name);
	}

	public StringProperty(@NotNull StringProperty copy) {
		super(copy);
	}

	@Override
	public StringProperty copy() {
		return new StringProperty(this);
	}

	/**
	 * Returns 8, but read and write here call the string helpers and never use this width.
	 */
	@Override
	public int size() {
		return 8;
	}

	@Override
	@NotNull
	public String getValue() {
		return PathUtils.toText(getStored());
	}

	@Override
	public boolean write(DataOutputStream outs) throws IOException {
		if (NodeType.writeString(outs, getValue(), false) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean read(CountingDataInputStream ins) throws IOException {
		return setValue(NodeType.readString(ins), false);
	}

	@Override
	public String getTypeName() {
		return MAGIC_NAME;
	}
}
